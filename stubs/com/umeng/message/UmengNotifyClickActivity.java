/*
 * Stand-in for the Umeng push SDK (com.umeng.message), whose native parts can't run here and
 * whose service can't be had: registration reports nothing and nothing is ever pushed.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

/** the activity a push notification opens; with nothing pushed, onMessage is never called */
public class UmengNotifyClickActivity extends Activity {

    public void onMessage(Intent intent) {
    }
}
