package com.ralvovio.monster.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 视图的淡入淡出
 */
public class AnimUtil {

    /** 淡入并显示 */
    public static void setShowAnimation(View view, int duration) {
        if (view == null || view.getVisibility() == View.VISIBLE) return;
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /** 淡出并隐藏 */
    public static void setHideAnimation(View view, int duration) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
