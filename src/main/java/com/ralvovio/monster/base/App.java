/*
 * Sets up the application's shared services when the process starts and exposes itself through a
 * static instance. Lifecycle callbacks keep a count of started pages to track foreground state.
 * They set showAd on a real return from the background and clear it after the page has resumed.
 * Pages added with recordPage can be finished together and are dropped from the list when
 * destroyed.
 */
package com.ralvovio.monster.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.comm.managers.GDTAdSdk;
import com.ralvovio.monster.entity.event.PushRegSuccessEvent;
import com.ralvovio.monster.util.SPUtil;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局实例、路由、前后台状态与已打开页面的记录
 */
public class App extends Application {

    /**
     * Null until onCreate runs.
     */
    public static App instance;

    /** 应用是否在前台 */
    public static boolean frontDeskBoolean = false;

    /** 从后台回到前台时为 true：页面据此重新展示开屏广告 */
    public static boolean showAd = false;

    /** 路由表：本应用生成的根表，以及 ARouter 自带的根表与服务表 */
    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    /**
     * Filled only by recordPage and emptied by onActivityDestroyed or removeAllRecordPage.
     */
    private final List<Activity> recordPages = new ArrayList<>();

    /**
     * Started minus stopped pages; 0 means nothing is visible.
     */
    private int startedPages = 0;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Routes are registered before any other setup that might navigate.
        initRouter();
        registerActivityLifecycleCallbacks(new FrontDeskCallbacks());
        TUIKit.init(this);
        initPush();
        GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
    }

    /** 推送注册成功后保存设备号（请求头 deviceToken），并通知即时通讯设置离线推送 */
    private void initPush() {
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SPUtil.saveDeviceToken(deviceToken);
                EventBus.getDefault().post(new PushRegSuccessEvent(Build.MANUFACTURER, deviceToken));
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * 路由表由构建插件在编译期注册（按包扫描 dex 找不到时也能用），这里按同样方式逐个注册后再初始化
     */
    private void initRouter() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String routeClass : ROUTE_CLASSES) {
                // A static method, so the receiver is null.
                register.invoke(null, routeClass);
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or method stops startup instead of leaving navigation without
            // routes.
            throw new IllegalStateException("ARouter route registration failed", e);
        }
        // Runs only after all three tables are registered.
        ARouter.init(this);
    }

    /** 记录打开的页面 */
    public void recordPage(Activity activity) {
        recordPages.add(activity);
    }

    /** 关闭所有记录的页面 */
    public void removeAllRecordPage(Context context) {
        // finish destroys later, so onActivityDestroyed does not change the list during this loop.
        for (Activity activity : recordPages) {
            if (!activity.isFinishing()) activity.finish();
        }
        recordPages.clear();
    }

    /** 维护前后台状态；页面销毁时移出记录 */
    private class FrontDeskCallbacks implements ActivityLifecycleCallbacks {
        /**
         * True after the last started page stopped for a reason other than a configuration change.
         */
        private boolean wentBackground = false;

        @Override
        public void onActivityStarted(Activity activity) {
            // The postfix check fires only for the first started page. After pressing home the
            // count drops to 0 and wentBackground is set, so the next start sets showAd. A
            // rotation leaves it false.
            if (startedPages++ == 0 && wentBackground) showAd = true;
            frontDeskBoolean = true;
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            // 页面在 onResume 里读过 showAd 之后清掉，只展示一次
            showAd = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count decrements first, so this block runs when the last visible page stops.
            if (--startedPages == 0) {
                frontDeskBoolean = false;
                // A configuration change also stops and restarts the page, so it is not counted as
                // leaving.
                wentBackground = !activity.isChangingConfigurations();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            recordPages.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Android 9 及以下没有 onActivityPostResumed，离开页面时清掉
            showAd = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
