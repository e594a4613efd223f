/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no reachable registry serves. Ads are a
 * service that can't be had here: every ad reports "no ad" to its listener, on the main thread.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.post(() -> listener.onError(AdError.noAd()));
    }

    /** nothing is loaded, so there is nothing left to show */
    public boolean hasShown() {
        return true;
    }

    public long getExpireTimestamp() {
        return 0;
    }

    public void showAD() {
    }
}
