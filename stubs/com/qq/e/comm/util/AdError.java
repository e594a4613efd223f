/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no reachable registry serves. Ads are a
 * service that can't be had here: every ad reports "no ad" to its listener, on the main thread.
 */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    /** no ad to fill the slot */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** runs the listener call on the main thread, after the caller's current work */
    public static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "没有广告");
    }
}
