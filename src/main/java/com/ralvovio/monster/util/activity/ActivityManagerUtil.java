package com.ralvovio.monster.util.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，便于一次全部关闭（如登录失效）
 */
public class ActivityManagerUtil {

    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
