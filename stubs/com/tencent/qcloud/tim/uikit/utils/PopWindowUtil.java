/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {
    /** shows content at (x, y) of the parent's window */
    public static PopupWindow popupWindow(View content, View parent, int x, int y) {
        PopupWindow w = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        w.setOutsideTouchable(true);
        w.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        return w;
    }
}
