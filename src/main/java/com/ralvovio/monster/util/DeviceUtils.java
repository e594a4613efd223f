package com.ralvovio.monster.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DeviceUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** 取整的 dp2px */
    public static int dp2px_2(Context context, float dp) {
        return (int) (dp2px(context, dp) + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
