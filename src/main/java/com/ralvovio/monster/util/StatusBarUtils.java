package com.ralvovio.monster.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与黑色字体
 */
public class StatusBarUtils {

    /** 系统自带的黑色字体方式（Android 6.0 起） */
    public static final int TYPE_ANDROID_M = 3;

    /** 设置黑色字体，返回所用的方式；不支持时为 0 */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarLightMode(activity, TYPE_ANDROID_M);
            return TYPE_ANDROID_M;
        }
        return 0;
    }

    /** 按给定方式设置黑色字体 */
    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == TYPE_ANDROID_M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setStatusBarColors(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
