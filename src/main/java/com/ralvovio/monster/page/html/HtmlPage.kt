/*
 * Displays web content in a WebView inside an activity that can be reopened with new content.
 * `CACHE_type` chooses the path: "load_url" opens `CACHE_url`, "load_content" loads inline HTML,
 * and "load_result" first sends `CACHE_url` to AccountModel's `getBaiDuPic`. On success that
 * request switches to loading the URL it returns. A new intent with different content rebuilds the
 * WebView, while closing and back actions push the task to the background instead of finishing
 * directly.
 */
package com.ralvovio.monster.page.html

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.CookieSyncManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.AccountModel
import com.ralvovio.monster.util.ProcessUtil
import com.ralvovio.monster.util.toast.ToastUtil

class HtmlPage : BaseActivity() {
    /**
     * Filled from the intent by the ARouter injector before `init` runs; `onNewIntent` also
     * overwrites all three fields.
     */
    @Autowired(name = "type")
    @JvmField
    var CACHE_type = ""
    @Autowired(name = "content")
    @JvmField
    var CACHE_url = ""
    @Autowired(name = "title_name")
    @JvmField
    var CACHE_name = ""

    lateinit var mWebView: WebView
    lateinit var mModel: AccountModel

    override fun getTitleName(): CharSequence {
        return CACHE_name
    }

    /**
     * Rebuilds only when the new "content" is non-empty and differs from the current URL, so
     * relaunching with the same URL keeps the page and its history.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val currentTxt = intent?.getStringExtra("content")
        if (!StringUtils.isEmpty(currentTxt) && CACHE_url != currentTxt) {
            CACHE_url = currentTxt!!
            CACHE_type = intent!!.getStringExtra("type")!!
            CACHE_name = intent.getStringExtra("title_name")!!
            mToolbarTextTitle.text = CACHE_name
            setTaskDescription(ActivityManager.TaskDescription(CACHE_name))
            initWebView()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_close) {
            // The task moves to the background first, and about 300 ms later it is finished and
            // removed from recents; the item still falls through to `super`.
            moveTaskToBack(true)
            Handler().postDelayed({
                finishAndRemoveTask()
            }, 300)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutRes(): Int {
        return R.layout.html_layout
    }

    override fun init() {
        mModel = ViewModelProvider(this).get(AccountModel::class.java)
        initToolbar()
        getTitleName()
        val processName = ProcessUtil.getCurrentProcessName(this)
        // On API 28 and above, a process whose name is not the main package gets its own WebView
        // data directory suffix. This must run before any WebView is created in that process,
        // which is why it precedes `initWebView`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!StringUtils.isEmpty(processName) && processName != "com.ralvovio.monster") {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        initWebView()
        setTaskDescription(ActivityManager.TaskDescription(CACHE_name))
    }

    /**
     * Can run more than once: an existing WebView is detached and destroyed first, and each fresh
     * one is built on the application context and added to `web_frame`.
     */
    private fun initWebView() {
        if (this::mWebView.isInitialized) {
            (findViewById(R.id.web_frame) as FrameLayout).removeView(mWebView)
            mWebView.destroy()
        }
        mWebView = WebView(App.instance)
        (findViewById(R.id.web_frame) as FrameLayout).addView(mWebView)
        val webSetting = mWebView.settings
        mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //加载缓存否则网络

        mWebView.webViewClient = object : WebViewClient() {
            // Schemes other than http and https go to the system as a browsable ACTION_VIEW
            // intent, with component and selector cleared so that only a normal resolution
            // applies. Web URLs load in this same view. If anything throws, such as no app
            // handling "tel:123", it returns true for non-web schemes so the WebView won't load
            // them, and false for web URLs so it loads them itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var handle = false
                Log.e("打开URL", url)
                try {
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    } else {
                        view.loadUrl(url)
                    }
                    handle = true
                } catch (e: Exception) {
                    handle = !url.startsWith("http:") && !url.startsWith("https:")
                }
                return handle
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // A page title containing "http", such as a bare URL shown as the title, leaves
                // the toolbar text unchanged.
                if (!view.title.contains("http")) {
                    mToolbarTextTitle.text = view.title
                }
                Log.e("加载完毕", view.title)
            }

            // The request-based overload adds nothing and returns the default decision.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                var handle = false
                handle = super.shouldOverrideUrlLoading(view, request)
                return handle
            }
        }

        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }
        }
        webSetting.allowFileAccess = false //不允许访问本地文件
        webSetting.allowFileAccessFromFileURLs = false
        webSetting.allowUniversalAccessFromFileURLs = false
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //支持自动重新布局
        webSetting.setSupportZoom(true) //设置支持缩放
        webSetting.builtInZoomControls = true //设置是否支持变焦
        /**设置此属性，可任意比例缩放*/
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false) //不允许多窗口
        webSetting.loadWithOverviewMode = true //缩放至屏幕的大小

        webSetting.setAppCacheEnabled(true) //开启html5程序的缓存
        webSetting.domStorageEnabled = true //开启DOM形式存储

        webSetting.javaScriptEnabled = true //设置启动javascript可执行
        webSetting.setGeolocationEnabled(true) // 支持地理定位

        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW //加载混合https与http
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE)// 不限缓存大小
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).path)//设置appcache路径
        webSetting.databasePath = this.getDir("databases", Context.MODE_PRIVATE).path//设置数据库缓存路径
        webSetting.setGeolocationDatabasePath(
            this.getDir(
                "geolocation",
                Context.MODE_PRIVATE
            ).path
        ) //设置定位数据库的缓存路径
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND // 设置此属性，可能提高性能
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH) // 提高渲染优先级

        //初始化cookie交互
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().sync()

        /**设置UA*/
        var mineUA = webSetting.userAgentString // 系统UA提取
        webSetting.userAgentString = mineUA

        //加载
        if (CACHE_type == "load_result") {
            requestBaiDuResult()
        } else {
            loadWeb()
        }
    }

    private fun requestBaiDuResult() {
        // Both the `baiduResult` and `baiduError` observers hide this dialog.
        showWaitDialog()
        mModel.getBaiDuPic(CACHE_url)
    }

    override fun observeResult() {
        mModel.baiduResult.observe(this) {
            hideWaitDialog()
            // On status 0 the type becomes "load_url" and the URL is replaced, so `loadWeb` takes
            // its URL branch. Any other status only shows a failure toast.
            when (it.status) {
                0 -> {
                    //0表示成功
                    CACHE_type = "load_url"
                    CACHE_url = it.data.url
                    loadWeb()
                }
                else -> ToastUtil.errorToast("识图失败")
            }
        }
        mModel.baiduError.observe(this) {
            hideWaitDialog()
            ToastUtil.errorToast("识图失败")
        }
    }

    private fun loadWeb() {
        // Types other than "load_url" and "load_content" load nothing.
        if (CACHE_type == "load_url") {
            mWebView.loadUrl(CACHE_url)
        } else if (CACHE_type == "load_content") {
            mWebView.loadDataWithBaseURL(
                "",
                "此处为待加载的html",
                "text/html",
                "UTF-8",
                ""
            )
        }
    }

    /**
     * Clears history, form data and the cache, including disk files, before destroying the view
     * and emptying `web_frame`.
     */
    private fun releaseWebView() {
        mWebView.clearHistory()
        mWebView.clearFormData()
        mWebView.clearCache(true)
        mWebView.destroy()
        (findViewById(R.id.web_frame) as FrameLayout).removeAllViews()
    }

    override fun onBackPressed() {
        // Goes back through the page history first, and on the first page moves the task to the
        // background instead of finishing the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onDestroy() {
        // Releases the WebView before the base class finishes its own teardown.
        releaseWebView()
        super.onDestroy()
    }
}
