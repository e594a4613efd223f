/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.i(TAG, log);
    }

    public static void printfError(String log) {
        Log.e(TAG, log);
    }
}
