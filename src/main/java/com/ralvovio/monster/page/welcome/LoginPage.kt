/*
 * Runs a phone-number login and registration form as a small state machine kept in currentState.
 * Every text change re-runs clickController, which rereads the three fields, recomputes which
 * buttons are enabled, and drops back to "verify_phone" whenever the phone is invalid. The confirm
 * button checks whether the number is registered. The model's string result then opens the
 * password row ("login") or the code row ("get_verify_code"), and a valid code moves to
 * "input_pwd" for registration. A successful code request starts a background Timer countdown
 * whose ticks are handed to a Handler for label updates, and a successful login saves the token
 * and opens either profile setup or the main page.
 */
package com.ralvovio.monster.page.welcome

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.interfaxx.listener.OnMultiClickListener
import com.ralvovio.monster.model.AccountModel
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.encryption.MD5Utils
import com.ralvovio.monster.util.string.SpannableUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import java.util.Timer
import java.util.TimerTask

class LoginPage: BaseActivity(), View.OnClickListener, TextWatcher{

    /**
     * The values used are "verify_phone", "get_verify_code", "login" and "input_pwd".
     */
    var currentState = "verify_phone"
    /**
     * phone, code and pwd are trimmed snapshots of the inputs, refreshed only by clickController.
     */
    var phone = ""
    var code = ""
    var pwd = ""
    private var timer: Timer? = null
    /**
     * Seconds left on the resend countdown. The value 120 means no countdown is running, and
     * clickController relies on that.
     */
    internal var time = 120
    lateinit var mModel: AccountModel
    lateinit var msg: Message
    /**
     * The Handler is built without an explicit Looper, so it binds to the thread that creates the
     * activity. Timer ticks post what=1 here so that view changes run on that thread. When time
     * drops below 0, it resets to 120, cancels the timer, restores the label and re-enables the
     * button through clickController.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (time >= 0) {
                    findViewById<TextView>(R.id.tv_get_code)
                        .text = getString(R.string.get_code_retry, time.toString())
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                } else {
                    time = 120
                    timer?.cancel()
                    findViewById<TextView>(R.id.tv_get_code)
                        .text = getString(R.string.get_code)
                    clickController()
                }
            }
        }
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.login)
    }

    override fun init() {
        backFlag(false)
        initToolbar()
        ToolbarUtil.padding(findViewById(R.id.toolbar), this)
        mModel = ViewModelProvider(this).get(AccountModel::class.java)
        processRequest(mModel, null, null)
        etFocus()
        val spannableString: SpannableString
        // Only the exact "com.ralvovio.monster" package shows user_agreement; any other package
        // shows user_hollow_agreement.
        if (packageName == "com.ralvovio.monster")
            spannableString = SpannableUtil.agreementSpannable(getString(R.string.user_agreement))
        else spannableString = SpannableUtil.agreementSpannable(getString(R.string.user_hollow_agreement))
        findViewById<TextView>(R.id.tv_agreement_tip).text = spannableString
        findViewById<TextView>(R.id.tv_agreement_tip)
            .movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agreement_tip).isFocusable = false
        findViewById<TextView>(R.id.tv_agreement_tip).isClickable = false
        findViewById<TextView>(R.id.tv_agreement_tip).isLongClickable = false
        // Both controls start disabled until clickController sees a valid phone number.
        findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        findViewById<Button>(R.id.btn_confirm).isEnabled = false
    }

    private fun etFocus() {
        findViewById<EditText>(R.id.et_account).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.et_account).requestFocus()
    }

    fun loginTask() {
        // Only the MD5 hash of the trimmed password is sent.
        mModel.openLogin(phone, MD5Utils.md5(pwd))
    }

    override fun getLayoutRes(): Int {
        return R.layout.login_layout
    }

    override fun setUpListener() {
        findViewById<LinearLayout>(R.id.ll_qq_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_wx_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sina_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clear_phone).setOnClickListener(this)
        // All three fields share this watcher, so an edit in any of them re-runs clickController
        // and the Chinese-character check.
        findViewById<EditText>(R.id.et_account).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_verify_code).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_pwd).addTextChangedListener(this)
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            startActivity(Intent(this,ResetPwdPage::class.java))
        }
        // 根据状态判断登录或设置密码
        findViewById<Button>(R.id.btn_confirm)
            .setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                distributionClick()
            }
        })
        // 点击获取验证码
        findViewById<TextView>(R.id.tv_get_code)
            .setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The label reads "sending" until getCodeResult starts the countdown or
                // getCodeError restores the label.
                requestVerifyCode()
            }
        })
    }

    private fun requestVerifyCode(){
        findViewById<TextView>(R.id.tv_get_code).text = getString(R.string.sending)
        mModel.getCode(phone,"registered")
    }

    override fun observeResult() {
        // These strings drive the state transitions in viewController.
        mModel.stringResult.observe(this, { viewController(it) })
        // 获取授权登录验证码的结果
        mModel.getCodeResult.observe(this, { runTimer() })
        mModel.getCodeError.observe(this,{
            findViewById<TextView>(R.id.tv_get_code).text = getString(R.string.get_code)
        })
        // 登录结果
        mModel.openLogin.observe(this, { it ->
            hideWaitDialog()
            SPUtil.saveToken(it.token)
            // A user with an empty name is sent to the user-info setup route with type=true and
            // null content. Otherwise the user is saved and the main page opens.
            if (TextUtils.isEmpty(it.user.name))
                ARouter.getInstance()
                    .build("/user/setting_user_info")
                    .withBoolean("type", true)
                    .withParcelable("content", null)
                    .navigation()
            else {
                // 保存用户信息
                SPUtil.saveUser(it.user)
                // 登录成功提伺
                ToastUtil.successToast("success")
                // 进入首頁
                startActivity(Intent(this,MainPage::class.java))
            }
            // finish runs in both branches, so the login page leaves the back stack either way.
            finish()
        })
    }

    /**
     * 根据当前状态分发确认按钮的点击
     */
    private fun distributionClick(){
        // "get_verify_code" has no branch here, but clickController keeps confirm disabled in that
        // state, so the button cannot be clicked then.
        when (currentState) {
            "verify_phone" -> verifyPhoneRegisteredTask()   //校验手机是否已注册
            "login" -> login()  //已经注册过的账户直接登录
            "input_pwd" -> registered() //账户注册
        }
    }

    /**
     * 界面控制
     */
    private fun viewController(it: String){
        // Any other string leaves the state unchanged.
        if (it == "not_registered"){
            currentState = "get_verify_code"
            // clickController runs right after the state change, so a code already typed can
            // advance straight to "input_pwd".
            clickController()
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
        } else if (it == "already_registered"){
            currentState = "login"
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.VISIBLE
            clickController()
        }
    }

    /**
     * 登陆密码
     */
    private fun login(){
        // Only this password-login path requires the agreement checkbox; registration does not
        // check it.
        if (findViewById<CheckBox>(R.id.cb_box)
                .isChecked) loginTask()
        else ToastUtil.errorToast(getString(R.string.pls_read_and_agree))
    }

    /**
     * 开始注册
     */
    private fun registered(){
        mModel.registered(phone, code, MD5Utils.md5(pwd))
    }

    /**
     * 查询手机是否已经注册
     */
    private fun verifyPhoneRegisteredTask() {
        mModel.checkPhoneRegistered(phone);
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_clear_phone -> findViewById<EditText>(R.id.et_account).setText("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * 输入中含有中文时清空密码输入框
     */
    override fun afterTextChanged(s: Editable?) {
        // The loop clears the password field whenever it finds a character in the CJK Unified
        // Ideographs block, whichever field was edited. The clear fires again for each such
        // character found. The setText call re-enters the watcher, but an empty field skips the
        // loop.
        if (s!!.isNotEmpty()) {
            for (c in s) {
                if (c.toInt() in 0x4E00..0x9FFF) {
                    findViewById<EditText>(R.id.et_pwd).setText("")
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every keystroke in any watched field recomputes state and button enablement.
        clickController()
    }

    /**
     * Ticks start after 100 ms and repeat every 1000 ms on the Timer's own thread. time is
     * decremented before posting, so the first label reads 119 and the reset happens on the tick
     * that reaches -1.
     */
    private fun runTimer() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                -- time
                msg = handler!!.obtainMessage()
                msg.what = 1
                handler!!.sendMessage(msg)
            }
        }, 100, 1000)
    }

    private fun clickController() {
        phone = findViewById<EditText>(R.id.et_account).text.toString().trim()
        code = findViewById<EditText>(R.id.et_verify_code).text.toString().trim()
        pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
        // A valid phone enables both controls first, and the state branches below may disable them
        // again. An invalid phone hides both rows and restarts the flow, which makes editing the
        // number undo any progress.
        if (StringUtils.isPhoneNumber(phone)){
            findViewById<TextView>(R.id.tv_get_code).isEnabled = true
            findViewById<Button>(R.id.btn_confirm).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            findViewById<Button>(R.id.btn_confirm).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.GONE
            currentState = "verify_phone"
        }
        when (currentState) {
            "get_verify_code" -> {
                // After switching to "input_pwd", the method calls itself once. That pass takes
                // the "login"/"input_pwd" branch, so confirm ends up enabled only if the password
                // is already 6 or more characters long.
                if (StringUtils.isPhoneNumber(phone) && StringUtils.isCode(code)){
                    currentState = "input_pwd"
                    findViewById<Button>(R.id.btn_confirm).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_setting_pwd)
                        .text = getString(R.string.setting_new_pwd)
                    findViewById<TextView>(R.id.tv_setting_pwd)
                        .text = getString(R.string.pls_setting_pwd)
                    clickController()
                } else {
                    findViewById<Button>(R.id.btn_confirm).isEnabled = false
                    findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.GONE
                }
            }
            "login", "input_pwd" -> {
                if (!StringUtils.isPhoneNumber(phone)) {
                    findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.GONE
                    currentState = "verify_phone"
                } else {
                    // The length is checked after trimming, so "  12345 " counts as 5 characters
                    // and keeps confirm disabled.
                    findViewById<Button>(R.id.btn_confirm).isEnabled = pwd.length >= 6
                }
            }
        }
        // While a countdown runs, this keeps get-code disabled even though the phone check above
        // enabled it.
        if (time != 120) findViewById<TextView>(R.id.tv_get_code).isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup happens only if a countdown was ever started. Cancelling the timer and removing
        // queued what=1 messages stops handleMessage from touching views after destruction.
        if (timer != null) {
            timer?.cancel()
            handler?.removeMessages(1)
            handler = null
            timer = null
        }
    }
}
