package com.ralvovio.monster.util.ad;

import android.view.View;

import com.qq.e.ads.splash.SplashAD;

/**
 * 开屏广告缩小成小窗：开屏页把广告与其视图交到这里，下一页接着展示
 */
public class SplashZoomOutManager {

    private static final SplashZoomOutManager INSTANCE = new SplashZoomOutManager();

    private SplashAD splashAD;
    private View splashView;
    private View decorView;

    public static SplashZoomOutManager getInstance() {
        return INSTANCE;
    }

    public void setSplashInfo(SplashAD splashAD, View splashView, View decorView) {
        this.splashAD = splashAD;
        this.splashView = splashView;
        this.decorView = decorView;
    }
}
