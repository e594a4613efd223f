/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no reachable registry serves. Ads are a
 * service that can't be had here: every ad reports "no ad" to its listener, on the main thread.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD2 {

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    private final AdLoadListener listener;
    private int width;
    private int height;
    private VideoOption2 videoOption;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.listener = listener;
    }

    /** in dp */
    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoOption2(VideoOption2 option) {
        videoOption = option;
    }

    public void loadAd(int count) {
        AdError.post(() -> listener.onNoAD(AdError.noAd()));
    }
}
