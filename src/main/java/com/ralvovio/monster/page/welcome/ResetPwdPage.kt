/*
 * Runs the password-reset screen, where the user enters a phone number, a verification code and a
 * new password. Every text change in the three fields goes through clickController, which copies
 * the trimmed text into phone, code and pwd and decides whether the confirm button is enabled. A
 * successful code request starts a Timer that ticks once a second on a background thread. Each
 * tick posts message 1 to the main-thread handler, which redraws the countdown label. Confirm
 * sends the MD5 of the password, then closes the page on success.
 */
package com.ralvovio.monster.page.welcome

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.ViewModelProvider

import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.AccountModel
import com.ralvovio.monster.util.encryption.MD5Utils
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil

import kotlinx.android.synthetic.main.reset_pwd_layout.*

import java.util.Timer
import java.util.TimerTask

class ResetPwdPage : BaseActivity(), TextWatcher {
    lateinit var mModel: AccountModel
    lateinit var msg: Message
    private var timer: Timer? = null
    /**
     * Countdown in seconds. The timer thread decrements it, and the handler reads it and resets it
     * to 120 when the countdown ends.
     */
    internal var time = 120
    /**
     * This field, code and pwd hold the trimmed field text as of the last clickController call,
     * and the click handlers read these copies.
     */
    var phone = ""
    var code = ""
    var pwd = ""

    // Counts down the "get code" button; re-enables it once the countdown is over
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // The first tick makes time 119, so the label shows 119 down to 0. The tick that
                // reaches -1 restores the button.
                if (time >= 0) {
                    tv_get_code.text = getString(R.string.get_code_retry, time.toString())
                    tv_get_code.isEnabled = false
                } else {
                    time = 120
                    timer?.cancel()
                    tv_get_code.text = getString(R.string.get_code)
                    tv_get_code.isEnabled = true
                    // Re-checks the confirm button against the current fields after the countdown.
                    clickController()
                }
            }
        }
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.reset_pwd)
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)
        clickController()
        mModel = ViewModelProvider(this)[AccountModel::class.java]
        processRequest(mModel, null, null)
    }

    override fun setUpListener() {
        et_account.addTextChangedListener(this)
        et_verify_code.addTextChangedListener(this)
        et_pwd.addTextChangedListener(this)
        tv_get_code.setOnClickListener {
            // Checks the cached phone value rather than reading the field again.
            if (StringUtils.isPhoneNumber(phone)) {
                tv_get_code.text = getString(R.string.sending)
                // The "sending" label stays until the success or error observer below fires.
                getCodeTask()
            } else ToastUtil.errorToast(getString(R.string.pls_input_correct_phone))
        }
        btn_confirm.setOnClickListener {
            resetTask()
        }
    }

    private fun getCodeTask() {
        mModel.getCode(phone, "reset")
        // Only a successful result starts the countdown. An error restores the plain label so the
        // user can ask again.
        mModel.getCodeResult.observe(this, {
            runTimer()
        })
        mModel.getCodeError.observe(this, {
            tv_get_code.text = getString(R.string.get_code)
        })
    }

    private fun resetTask() {
        // The new password is sent only as its MD5 hash.
        val md5Pwd = MD5Utils.md5(pwd)
        mModel.resetPwd(phone, code, md5Pwd)
        mModel.resetPwdResult.observe(this, {
            ToastUtil.successToast(getString(R.string.reset_pwd_success))
            finish()
        })
    }

    private fun runTimer() {
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                time--
                msg = handler.obtainMessage()
                msg.what = 1
                handler.sendMessage(msg)
            }
        }
        // The first tick comes after 100 ms, then one every 1000 ms.
        timer?.schedule(task, 100, 1000)
    }

    // Clears the password field as soon as a CJK character is typed
    override fun afterTextChanged(s: Editable?) {
        // The same watcher is attached to all three fields, so a matching character typed in any
        // of them clears et_pwd.
        if (s?.length!! > 0) {
            for (i in s.indices) {
                val charCodeAt = s[i].code
                if ((charCodeAt in 19968..40959)) {
                    et_pwd.setText("")
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each keystroke in any watched field re-evaluates the confirm button.
        clickController()
    }

    private fun clickController() {
        phone = et_account.text.toString().trim()
        code = et_verify_code.text.toString().trim()
        pwd = et_pwd.text.toString().trim()
        // For example, a valid phone and code with a 5-character password keep the button
        // disabled, and 6 characters enable it.
        btn_confirm.isEnabled = StringUtils.isPhoneNumber(phone) && StringUtils.isCode(code) && pwd.length >= 6
    }

    override fun getLayoutRes(): Int {
        return R.layout.reset_pwd_layout
    }

    override fun onDestroy() {
        // Cancelling the timer first stops new messages. Removing callbacks then drops any already
        // queued, so the handler never touches views after destroy.
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
