package com.ralvovio.monster.util;

import android.os.Build;

/**
 * 系统（厂商）判断
 */
public class SystemUtil {

    /** 华为 / 荣耀的 EMUI 系统 */
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
