/*
 * Hosts the system settings list. Each row opens another page, a navigation route or a system
 * screen, while the model handles version checks and account deletion. Results come back through
 * observeResult: a newer version opens the update dialog, and a string result from account
 * deletion leads to the same local sign-out as the logout row. onResume refreshes the theme mode
 * label each time the page returns to the front.
 */
package com.ralvovio.monster.page.main.setting

import android.content.Intent
import android.os.Build
import android.view.Menu
import android.view.MenuItem

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.im.BlackListPage
import com.ralvovio.monster.page.review.ExchangePage
import com.ralvovio.monster.page.welcome.LoginPage
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.dialog.UpdateUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import kotlinx.android.synthetic.main.setting_layout.*

class SettingPage : BaseActivity() {

    // Assigned in init, and used by checkVersion, logoutAccountTask and observeResult, so none of
    // them may run before init.
    lateinit var mModel: Model

    override fun getLayoutRes(): Int = R.layout.setting_layout

    override fun getTitleName(): CharSequence = getString(R.string.system_setting)


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_exchange, menu)
        return super.onCreateOptionsMenu(menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_exchange) {
            startActivity(
                Intent(
                    this,
                    ExchangePage::class.java
                )
            )
        }
        return super.onOptionsItemSelected(item)
    }


    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)
        mModel = ViewModelProvider(this)[Model::class.java]
        // The version text is fixed here, and its build number 1064 is the same number the update
        // check compares against.
        tv_version.text = getString(R.string.app_name) + "-1.6.4(1064)"
    }

    /**
     * 版本更新检查
     */
    private fun checkVersion() {
        mModel.checkVersion()
    }

    private fun logoutAccountTask() {
        mModel.logoutAccount()
    }

    override fun observeResult() {
        mModel.checkVersion.observe(
            this,
            { version ->
                if (1064 < version.versionCode) {
                    UpdateUtil.showUpdate(version, this)
                } else {
                    ToastUtil.successToast(
                        getString(
                            R.string.already_the_latest_version
                        )
                    )
                }
            }
        )

        // Any value emitted here is treated as a successful account deletion, and the payload
        // itself is not read.
        mModel.stringResult.observe(this, {
            ToastUtil.successToast(getString(R.string.logout_account_success))
            loginOut()
        })

    }

    override fun setUpListener() {
        rl_feed_back.setOnClickListener {
            ARouter.getInstance()
                .build("/user/inputPage")
                .withString("type", "feed_back")
                .withString("content", "")
                .navigation(this, 1000)
        }
        interactive_black_list.setOnClickListener {
            ARouter.getInstance().build("/attention/page")
                .withSerializable("type", "black_list")
                .navigation()
        }
        check_update.setOnClickListener {
            checkVersion()
        }
        pm_black_list.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    BlackListPage::class.java
                )
            )
        }

        rl_privacy_setting.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    PMSettingPage::class.java
                )
            )
        }
        tv_login_out.setOnClickListener {
            loginOut()
        }

        logout_account.setOnClickListener {
            logoutAccountTip()
        }
        rl_msg_notification_setting.setOnClickListener {
            toNotificationSetting()
        }
        rl_night_mode.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    DayNightModePage::class.java
                )
            )
        }
    }

    // 跳转到消息通知设置页
    private fun toNotificationSetting() {
        when {
            // From API 26 this opens the settings screen for a single notification channel,
            // identified by the channel id extra below and this package.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val intent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                intent.putExtra("android.provider.extra.CHANNEL_ID", "消息通知")
                intent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    packageName
                )
                startActivity(intent)
            }
            // On API 21 to 25 it opens the app-level notification screen with package name and uid
            // extras. Below API 21 neither branch matches, and nothing opens.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivity(intent)
            }
        }
    }

    private fun loginOut() {
        // Clears the saved session: the first-start flag is set again, the token becomes empty and
        // the user id becomes -1.
        SPUtil.saveIsFirstStart(true)
        SPUtil.saveToken("")
        SPUtil.saveUserId(-1)
        // The IM logout runs with empty callbacks, so this method neither waits for it nor reacts
        // to its failure.
        TUIKit.logout(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
            }
        })
        SPUtil.saveToken("")
        SPUtil.saveUserId(-1)
        // Recorded pages are cleared through App before LoginPage starts.
        App.getInstance().removeAllRecordPage(this)
        startActivity(Intent(this, LoginPage::class.java))
    }

    private fun logoutAccountTip() {
        val logoutMsg = getString(R.string.logout_account_think)
        XPopup.Builder(this)
            .asConfirm(getString(R.string.hint), logoutMsg) {
                logoutAccountTask()
            }
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the label reflects a choice just made in DayNightModePage.
        // light_mode shows the closed text because it means night mode is off.
        when (SPUtil.getThemeMode()) {
            "follow_system" -> tv_mode.text = getString(R.string.follow_system)
            "light_mode" -> tv_mode.text = getString(R.string.already_close)
            "night_mode" -> tv_mode.text = getString(R.string.already_start)
        }
    }

}
