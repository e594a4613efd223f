/*
 * A click listener that drops any click arriving less than a second after the last accepted one
 * and passes the rest to onMultiClick.
 */
package com.ralvovio.monster.interfaxx.listener;

import android.view.View;

/**
 * 防连点：两次点击间隔不足 MIN_CLICK_DELAY_TIME 毫秒时忽略后一次
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Held per listener instance, so one listener shared by several views throttles all of them
     * together. It starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Example: a click accepted at 5000 ms means one at 5400 is dropped and one at 6000 is
        // accepted. Dropped clicks do not move lastClickTime.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
