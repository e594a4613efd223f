/*
 * Launch screen that shows branding, then takes one of three paths: the first-run agreement
 * dialog, a 2000 ms wait for VIP users, or a third-party splash ad. Every path ends in
 * checkIsLogin, which routes to the login or main page based on the stored token and user id. The
 * ad SDK's listener callbacks drive the ad path. onADDismissed goes through next(), and onNoAD
 * schedules routing after a minimum display time measured from the fetch. canJump ties ad
 * dismissal to the activity lifecycle so that navigation happens only in the foreground, and all
 * delayed work goes through one main-looper Handler.
 */
package com.ralvovio.monster.page.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovio.library.util.StringUtils;
import com.ralvovio.monster.R;
import com.ralvovio.monster.base.BaseActivity;
import com.ralvovio.monster.page.main.MainPage;
import com.ralvovio.monster.util.SPUtil;
import com.ralvovio.monster.util.SystemUtil;
import com.ralvovio.monster.util.ad.SplashZoomOutManager;
import com.ralvovio.monster.util.string.SpannableUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashActivity extends BaseActivity implements SplashADListener {
    /**
     * Set by onResume and by a first next() call, and cleared by onPause; next() navigates only
     * when it is already true.
     */
    public boolean canJump = false;

    //登录token
    private String token;
    //用户id
    private long userId;
    private ImageView mIvAppLogo;
    private TextView mTvSlogan;

    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private static final String SKIP_TEXT = "点击跳过 %d";
    private SplashAD splashAD;
    /**
     * When true, both ad exit paths route through checkIsLogin before finishing; when false, they
     * only finish.
     */
    private boolean needStartDemoList = true;
    private boolean loadAdOnly = false;
    private int loadCount;

    /**
     * 无广告时开屏页的最短展示时长（毫秒），从拉取广告开始算起，防止视觉上类似于“闪退”的情况
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Wall-clock time at which the ad fetch began; onNoAD subtracts it to find how much of
     * minSplashTimeWhenNoAD is already spent.
     */
    private long fetchSplashADTime = 0;
    /**
     * Shared by the VIP wait and the no-ad wait, so onDestroy can drop every posted runnable in
     * one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 是否使用开屏广告的小窗效果，默认为不使用
     */
    private boolean isZoomOut = false;
    private boolean isSupportZoomOut = true;

    @Override
    public void setContentBefore() {
        // Hides the status bar so that the splash and the ad fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void init() {
        token = SPUtil.getToken();
        userId = SPUtil.getUserId();
        mIvAppLogo = findViewById(R.id.iv_app_logo);
        mTvSlogan = findViewById(R.id.tv_slogan);
        // Branding depends on the runtime package name: exactly com.ralvovio.monster gets the
        // love_cp logo and slogan, and any other package gets the hollow ones.
        switch (getPackageName()) {
            case "com.ralvovio.monster":
                mIvAppLogo.setImageResource(R.mipmap.love_cp_logo);
                mTvSlogan.setText(getString(R.string.love_cp_slogan));
                break;
            default:
                mIvAppLogo.setImageResource(R.mipmap.ic_logo_hollow);
                mTvSlogan.setText(getString(R.string.hollow_slogan));

        }

//        初始化开屏广告
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);
        // The ad views are looked up before this call because loadAD passes container and skipView
        // straight to the ad SDK.
        checkFirstStart();
    }

    /**
     * 检测是否是第一次启动，若是则显示用户隐私与协议，若不是则会员延时检测登录状态，非会员加载开屏广告
     */
    private void checkFirstStart() {
        if (!SPUtil.getFirshStart()) {
//            如果是会员，则不显示广告
            if (SpannableUtil.isVip(SPUtil.getUser())) {
                // Posted on the shared handler, so leaving before 2000 ms have passed cancels the
                // routing through onDestroy.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkIsLogin();
                        Log.d("会员", "跳过广告");
                    }
                }, 2000);
            } else {
                loadAD();
                Log.d("非会员", "加载广告");
            }
        } else {
//            显示用户隐私协议
            showUserAgreement();
        }
    }

    private void loadAD() {
        String posID = null;
        // The placement ID depends on whether SystemUtil reports an EMUI device.
        if (SystemUtil.isEmui()) {
//            华为开屏广告
            posID = "YOUR_EMUI_SPLASH_POS_ID";
        } else {
//            其他手机开屏广告
            posID = "YOUR_SPLASH_POS_ID";
        }
        // This activity is its own SplashADListener, so the SDK callbacks below decide what
        // happens next.
        fetchSplashAD(this, container, skipView, posID, this, 3000);
    }

    private void checkIsLogin() {
        // Token and user id are read once in init. An empty token or a user id of -1 leads to
        // LoginPage, anything else to MainPage, and either way the splash finishes.
        if (StringUtils.isEmpty(token) || userId == -1L) {
            startActivity(new Intent(this, LoginPage.class));
            finish();
        } else {
            startActivity(new Intent(this, MainPage.class));
            finish();
        }
    }


    private void showUserAgreement() {
//        拼接内容
        SpannableString span = null;
        span = SpannableUtil.userAgreementSpannable(getString(R.string.user_privacy_agreement_content));
        final AlertDialog dialog_desc = new AlertDialog.Builder(this).create();
        // A ColorDrawable with no color set is transparent, so only the custom layout is drawn.
        dialog_desc.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog_desc.setCancelable(false);//设置对象是否可以取消

        // Back and search are consumed so the dialog can only be left through agree or reject;
        // other keys pass through.
        dialog_desc.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        dialog_desc.show();
//        声明控件
        dialog_desc.setContentView(R.layout.user_agreement_dialog_layout);
        TextView mTvUserAgreementContent = dialog_desc.findViewById(R.id.tv_user_agreement_content);
        TextView mTvAgree = dialog_desc.findViewById(R.id.tv_agree);
        TextView mTvReject = dialog_desc.findViewById(R.id.tv_reject);

        dialog_desc.setCanceledOnTouchOutside(false);//点击外部不取消
        mTvUserAgreementContent.setText(span);
        mTvUserAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        // These three setters must follow setMovementMethod, which turns focusable, clickable and
        // long-clickable back on when given a non-null movement method.
        mTvUserAgreementContent.setFocusable(false);
        mTvUserAgreementContent.setClickable(false);
        mTvUserAgreementContent.setLongClickable(false);
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                用户点击同意后取消第一次启动
                SPUtil.saveIsFirstStart(false);
                // checkIsLogin starts the next page and finishes this activity; dismissing
                // afterwards keeps the dialog window from outliving the finished activity.
                checkIsLogin();
                dialog_desc.dismiss();
            }
        });

        mTvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting finishes without clearing the first-start flag, so the agreement
                // appears again on the next launch.
                finish();
            }
        });
    }

    /**
     * 拉取开屏广告并展示在容器中。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮（未使用）
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长（未使用）
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String posId, SplashADListener adListener, int fetchDelay) {
        // Recorded before the fetch starts so onNoAD can measure elapsed time from this moment.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, posId, adListener);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        Log.i("开屏广告", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        // The click URL comes from the ad's ext map; an empty string is logged when there is no
        // ext.
        Log.i("开屏广告", "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));

    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间，并更新跳过按钮上的倒计时
     *
     * @param millisUntilFinished 剩余的毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("开屏广告", "SplashADTick " + millisUntilFinished + "ms");

        if (skipView != null) {
            // Rounds to whole seconds: 2600 ms becomes 2.6f, rounds to 3, and shows as 点击跳过 3.
            skipView.setText(
                    String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Override
    public void onADExposure() {
        Log.i("开屏广告", "SplashADExposure");

    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("开屏广告", "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = " + splashAD.getECPMLevel());
        if (loadAdOnly) {
            // Treats expireTimestamp as an elapsedRealtime value and converts the gap to whole
            // minutes: a timestamp 600000 ms ahead gives 10.
            long expireTime = (expireTimestamp - SystemClock.elapsedRealtime()) / 1000L / 60L;
        }
    }

    @Override
    public void onADDismissed() {
        Log.i("开屏广告", "SplashADDismissed");
        // Routing goes through next(), so a dismissal while the activity is paused only sets
        // canJump.
        next();
    }


    @Override
    public void onNoAD(AdError error) {
        Log.i("开屏广告加载失败", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));

        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Example: onNoAD arriving 500 ms after the fetch gives a 1500 ms wait; at 2500 ms the
        // minimum is already met and the wait is 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                - alreadyDelayMills;//为防止加载广告失败后立刻跳离开屏可能造成的视觉上类似于“闪退”的情况，根据设置的minSplashTimeWhenNoAD
        // 计算出还需要延时多少毫秒
        handler.postDelayed(new Runnable() {//使用 Handler 的postDelayed 方法，延时 shouldDelayMills 毫秒再跳转
            @Override
            public void run() {
                // checkIsLogin already finishes the activity; the finish() below covers the case
                // where needStartDemoList is false.
                if (needStartDemoList) {
                    checkIsLogin();
                }
                finish();
            }
        }, shouldDelayMills);
    }


    private void next() {
        // Example: the user taps the ad, onPause clears canJump, and onADDismissed calls next(),
        // which only sets canJump. On return, onResume sees it true and calls next() again, which
        // now navigates.
        if (canJump) {
            if (needStartDemoList) {
                Log.i("开屏广告", "zoomOut isZoomOut:" + isZoomOut);
                // In zoom-out mode the ad's zoom-out bitmap goes into splashHolder, and the ad
                // view (container's first child) and the decor view go to SplashZoomOutManager.
                if (isZoomOut) {
                    Bitmap bitmap = splashAD.getZoomOutBitmap();
                    if (bitmap != null) {
                        splashHolder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        splashHolder.setImageBitmap(bitmap);
                    }
                    SplashZoomOutManager.getInstance().setSplashInfo(splashAD, container.getChildAt(0),
                            getWindow().getDecorView());
                }

//                如果用户token为空或者用户ID为-1，则进入登录页
                checkIsLogin();
            }
            finish();
            if (isZoomOut) {
                //取消掉Activity切换效果
                this.overridePendingTransition(0, 0);
            }
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared so that an ad dismissed while in the background does not start a page.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True here only if next() already ran while paused, meaning the ad was dismissed in the
        // background; the deferred navigation happens now.
        if (canJump) {
            next();
        }
        // Set for the normal case, so the first onADDismissed while in the foreground navigates at
        // once.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables so no page is started after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the HOME key code is swallowed by returning true; every other key gets the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_splash;
    }
}
