/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

/** the device camera is not served: the activity reports no capture and closes */
public class CameraActivity extends Activity {
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IUIKitCallBack cb = mCallBack;
        mCallBack = null;
        if (cb != null) cb.onError("camera", -1, "no camera capture");
        finish();
    }
}
