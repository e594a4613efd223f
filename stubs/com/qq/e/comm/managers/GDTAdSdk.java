/*
 * Stand-in for the Tencent GDT ad SDK's set-up (com.qq.e.comm.managers), which can't be had: ads are
 * not rebuilt here, so there is nothing to set up and every ad reports "no ad".
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
    }
}
