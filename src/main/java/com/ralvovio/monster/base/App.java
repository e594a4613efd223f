package com.ralvovio.monster.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局实例与已打开页面的记录
 */
public class App extends Application {

    public static App instance;

    /** 应用是否在前台 */
    public static boolean frontDeskBoolean = false;

    /** 回到前台时是否展示开屏广告 */
    public static boolean showAd = false;

    private final List<Activity> recordPages = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** 记录打开的页面 */
    public void recordPage(Activity activity) {
        recordPages.add(activity);
    }

    /** 关闭所有记录的页面 */
    public void removeAllRecordPage(Context context) {
        for (Activity activity : recordPages) {
            if (!activity.isFinishing()) activity.finish();
        }
        recordPages.clear();
    }
}
