/*
 * Decides where the app goes on launch. It loads the saved token and user id. On a first start it
 * shows an agreement dialog that cannot be dismissed, and the agree button records the start and
 * continues. Otherwise it waits one second, then opens the main page when both login values are
 * present or the login page if not.
 */
package com.ralvovio.monster.page.welcome

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.string.SpannableUtil

class SplashPage : BaseActivity() {
    var token: String? = null
    /**
     * -1 marks a missing user id, and checkIsLogin compares against it.
     */
    var userId: Long = -1L

    override fun init() {
        // Both fields must be loaded before checkFirstStart, because the delayed login check reads
        // them.
        token = SPUtil.getToken()
        userId = SPUtil.getUserId()
        checkFirstStart()
    }

    /**
     * 检测是否第一次启动
     */
    private fun checkFirstStart() {
        if (!SPUtil.getFirshStart()) {
            checkIsLogin()
        } else {
            showUserAgreement()
        }
    }

    /**
     * 检测是否登录
     */
    private fun checkIsLogin() {
        // After 1000 ms both checks must pass for the main page, so a saved token with userId -1
        // still goes to login.
        Handler().postDelayed({
            if (!StringUtils.isEmpty(token) && userId != -1L) {
                startActivity(Intent(this, MainPage::class.java))
                finish()
            } else {
                startActivity(Intent(this, LoginPage::class.java))
                finish()
            }
        }, 1000)
    }

    /**
     * 显示用户协议
     */
    private fun showUserAgreement() {
        val content = getString(R.string.user_privacy_agreement_content)
        val spannable = SpannableUtil.userAgreementSpannable(content)
        val agreementDialog = AlertDialog.Builder(this).create()
        val window = agreementDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        agreementDialog.setCancelable(false)
        // Returning true consumes back and search key presses, so only the two buttons can close
        // the dialog.
        agreementDialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        }
        agreementDialog.show()
        // The content view is set after show(), and the views are looked up from it afterwards, so
        // the non-null assertions rely on this layout containing those ids.
        agreementDialog.setContentView(R.layout.user_agreement_dialog_layout)
        val tvUserAgreementContent =
            agreementDialog.findViewById<TextView>(R.id.tv_user_agreement_content)!!
        val tvAgree = agreementDialog.findViewById<TextView>(R.id.tv_agree)!!
        val tvReject = agreementDialog.findViewById<TextView>(R.id.tv_reject)!!
        agreementDialog.setCanceledOnTouchOutside(false)
        tvUserAgreementContent.text = spannable
        tvUserAgreementContent.movementMethod = LinkMovementMethod.getInstance()
        tvUserAgreementContent.isFocusable = false
        tvUserAgreementContent.isClickable = false
        tvUserAgreementContent.isLongClickable = false
        tvAgree.setOnClickListener {
            // The flag is saved first, so the next launch skips the dialog and goes straight to
            // the login check.
            SPUtil.saveIsFirstStart(false)
            checkIsLogin()
            agreementDialog.dismiss()
        }
        tvReject.setOnClickListener {
            // Rejecting saves nothing, so the dialog appears again on the next launch.
            finish()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.splash_layout
    }

    override fun setUpListener() {

    }
}
