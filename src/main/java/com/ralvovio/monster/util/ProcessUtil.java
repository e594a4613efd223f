package com.ralvovio.monster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 进程信息
 */
public class ProcessUtil {

    /** 当前进程名，取不到时为 null */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) return null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }
}
