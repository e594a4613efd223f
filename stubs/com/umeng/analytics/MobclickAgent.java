/*
 * Stand-in for Umeng analytics (com.umeng.analytics). The served SDK jar fails bytecode
 * verification on a JVM (Robolectric), and the analytics service can't be had here: page
 * sessions are noted to the log and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static long sessionContinueMillis = 30000;

    /** how long the app may stay in the background and still be in the same session */
    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName() + ", session kept " + sessionContinueMillis + " ms");
    }
}
