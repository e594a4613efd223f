/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no reachable registry serves. Ads are a
 * service that can't be had here: every ad reports "no ad" to its listener, on the main thread.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdError.post(() -> listener.onNoAD(AdError.noAd()));
    }

    /** extra data of the shown ad; there is none */
    public Map<String, Object> getExt() {
        return null;
    }

    public int getECPMLevel() {
        return -1;
    }

    public Bitmap getZoomOutBitmap() {
        return null;
    }
}
