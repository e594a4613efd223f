/*
 * Provides a template onCreate for activities. It applies the stored theme mode and an optional
 * grayscale filter, inflates the subclass layout from getLayoutRes, and registers the activity
 * with ActivityManagerUtil and ARouter. It then calls the hooks init, setUpListener, requestTask
 * and observeResult in that order. Subclasses change fields such as back or openBlackText before
 * the point where they are read. Lifecycle overrides pair the analytics calls, pause or release
 * the voice player, and undo the activity-list and EventBus registrations on destroy.
 */
package com.ralvovio.monster.base

import android.app.Activity
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.cytevia.navigation.model.BaseViewModel
import com.ralvovio.monster.R
import com.ralvovio.monster.page.welcome.SplashActivity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.StatusBarUtils
import com.ralvovio.monster.util.activity.ActivityManagerUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import org.greenrobot.eventbus.EventBus
import android.content.res.Resources
import android.view.Window
import android.view.WindowManager

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mRxPermissions: RxPermissions
    lateinit var mToolbar: Toolbar
    lateinit var mToolbarTextTitle: TextView
    var back: Boolean = true//默认返回键
    var openBlackText = true//默认黑色
    /**
     * Whenever the current font scale differs from 1.0 it is reset to 1.0 before the resources are
     * returned, so text size ignores the system font-size setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res != null && res.configuration.fontScale != 1.0f) {
            val newConfig = res.configuration
            newConfig.fontScale = 1.0f
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    /**
     * Runs after super.onCreate and before setContentView; an override that still wants the
     * navigation-bar check must call super.
     */
    open fun setContentBefore() {
        isHaveNavigationBar(this)
    }

    /**
     * 判断虚拟键是否显示，结果未被使用
     */
    fun isHaveNavigationBar(context: Activity) {
        val res: Resources = context.getResources()
        // Starts from the framework's config_showNavigationBar flag; a resource id of 0 means the
        // flag was not found, which leaves hasNavBar false.
        val resourceId: Int = res.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNavBar = false
        if (resourceId > 0) {
            hasNavBar = res.getBoolean(resourceId)
        }
        // The hidden SystemProperties class is read by reflection: qemu.hw.mainkeys "1" forces no
        // nav bar, "0" forces one, and any other value keeps the resource result. Any reflection
        // failure is swallowed.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val m = c.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(c, "qemu.hw.mainkeys")
            if ("1" == navBarOverride) {
                hasNavBar = false
            } else if ("0" == navBarOverride) {
                hasNavBar = true
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Night mode is set before super.onCreate so AppCompat builds this activity with the
        // chosen theme; an unknown or absent stored value leaves the current default mode
        // unchanged.
        when (SPUtil.getThemeMode()) {
            "light_mode" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            "night_mode" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            "follow_system" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            else -> {
            }
        }
        // When DateUtils.isGJGJR() is true, the decor view gets a hardware layer whose paint has
        // saturation 0, so the whole window renders in grayscale.
        if (DateUtils.isGJGJR()) {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
        super.onCreate(savedInstanceState)
        setContentBefore()
        // The layout must be inflated before init, because helpers such as initToolbar look up
        // R.id.toolbar in it.
        setContentView(getLayoutRes())
        // Analytics treats a return within 60 * 1000 = 60000 ms, which is one minute, as the same
        // session.
        MobclickAgent.setSessionContinueMillis(60 * 1000)
        ActivityManagerUtil.getInstance().addActivity(this)
        ARouter.getInstance().inject(this)
        init()
        // This is read after init, so a subclass can call setBlackTextStatusBar(false) inside init
        // and keep light status-bar text.
        if (openBlackText) {
            // API 23 and above use TYPE_ANDROID_M directly; older versions pass the type returned
            // by the one-argument StatusBarLightMode call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.TYPE_ANDROID_M)
            } else {
                StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this))
            }
        }
        setUpListener()
        requestTask()
        observeResult()
        App.instance.recordPage(this)
        PushAgent.getInstance(this).onAppStart();
    }

    open fun setBlackTextStatusBar(open: Boolean= true) {
        openBlackText = open
    }

    /**
     * 某些页面可能不需要注册，则可以重写此方法
     */
    open fun registerEventBus() {
        // onDestroy unregisters only when isRegistered is true, so activities that never call this
        // are unaffected.
        EventBus.getDefault().register(this)
    }


    abstract fun getLayoutRes(): Int


    open fun init() {

    }

    open fun setUpListener() {

    }

    open fun requestTask() {

    }

    open fun observeResult() {

    }


    /*******
     * 状态栏设置透明色
     */
    fun setTranslucentStatus(on: Boolean) {
        val win: Window = window
        val winParams: WindowManager.LayoutParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            // Only the translucent-status bit is set or cleared, leaving the other window flags
            // intact; reassigning attributes applies the change.
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    open fun initToolbar() {
        // The layout must contain R.id.toolbar and R.id.toolbar_title. Call backFlag(false) before
        // this method runs to omit the up arrow.
        mToolbar = findViewById(R.id.toolbar)
        ToolbarUtil.padding(mToolbar, this)
        mToolbarTextTitle = findViewById(R.id.toolbar_title)
        mToolbarTextTitle.text = getTitleName()
        setSupportActionBar(mToolbar)
        // The toolbar_title TextView shows the title, so the action bar's own title is hidden to
        // avoid showing it twice.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (back) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.mipmap.ic_back_black)
            mToolbar.setNavigationOnClickListener { onBackPressed() }
        }
    }

    fun backFlag(flag: Boolean){
        back = flag;
    }
    open fun getTitleName(): CharSequence {
        // Defaults to the activity's title property; override this to show a different toolbar
        // caption.
        return title
    }


    fun showWaitDialog() {
        BaseProcessRequest.showWaitDialog(this)
    }

    fun showWaitDialog(msg: String) {
        BaseProcessRequest.showWaitDialog(this, msg)
    }

    fun hideWaitDialog() {
        BaseProcessRequest.hideWaitDialog()
    }

    /**
     * 通用的处理页面请求操作，重新请求时调用requestTask
     * [viewModel]父类
     * [multiStateView]最终显示类型
     * [smartRefresh]refresh显示
     */
    fun processRequest(viewModel: BaseViewModel, multiStateView: MultiStateView?, smartRefresh: SmartRefreshLayout?) {
        // Retries call requestTask again, so a subclass's requestTask must tolerate being run more
        // than once.
        BaseProcessRequest.processRequest(this, this, viewModel, multiStateView, smartRefresh) { this.requestTask() }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the voice player whenever the page leaves the foreground.
        VoiceMediaPlayerController.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        if (App.showAd) {
            // When App.showAd is on, each resume opens SplashActivity if the user's vipTime is
            // earlier than the current time in milliseconds; for example, a vipTime of 0 always
            // triggers it.
            if (SPUtil.getUser().vipTime < System.currentTimeMillis()) {
                startActivity(Intent(this, SplashActivity::class.java))
                Log.i("我启动啦", "------------")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the entry that onCreate added to ActivityManagerUtil's list.
        ActivityManagerUtil.getInstance().removeActivity(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        VoiceMediaPlayerController.release()
    }

    protected open fun hideBottomUIMenu() {
        //隐藏虚拟按键
        val decorView = window.decorView
        // Assigning this value replaces every other systemUiVisibility flag. Without an immersive
        // flag, the navigation bar reappears on the next user touch.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
}
