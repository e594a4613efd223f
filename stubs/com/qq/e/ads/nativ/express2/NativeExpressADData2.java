/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no reachable registry serves. Ads are a
 * service that can't be had here: every ad reports "no ad" to its listener, on the main thread.
 * No instance is ever handed out; the type is what the app's lists hold.
 */
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    void setAdEventListener(AdEventListener listener);

    void setMediaListener(MediaEventListener listener);

    int getECPMLevel();

    int getVideoDuration();

    void render();

    View getAdView();
}
