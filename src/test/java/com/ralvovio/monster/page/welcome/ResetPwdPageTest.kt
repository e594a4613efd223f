package com.ralvovio.monster.page.welcome

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Reset the password (ResetPwdPage from LoginPage's 忘记密码), then log in with the new one. */
@RunWith(RobolectricTestRunner::class)
class ResetPwdPageTest : AccountPages() {

    private val phone = "13800000003"

    @Test
    fun resetPasswordLogsInAndTheOldOneNoLongerDoes() {
        val user = account(phone, "secret1")
        val login = loginPageFor(phone)
        login.findViewById<TextView>(R.id.tv_forget_pwd).performClick()
        // The reset page is built from the intent that tapping the forgot-password link started,
        // so it gets whatever extras the login page put on it.
        val reset = Robolectric.buildActivity(ResetPwdPage::class.java, awaitStarted("the reset page")).setup().get().also { countdowns.add(it) }
        reset.findViewById<EditText>(R.id.et_account).type(phone)
        reset.findViewById<TextView>(R.id.tv_get_code).performClick()
        // The code is requested in the background, so the test waits until the store has a "reset"
        // code for this phone before reading it.
        until("the code") { server.store().lastCode(phone, "reset") != null }
        reset.findViewById<EditText>(R.id.et_verify_code).type(server.store().lastCode(phone, "reset"))
        reset.findViewById<EditText>(R.id.et_pwd).type("newpass1")
        reset.findViewById<Button>(R.id.btn_confirm).performClick()
        until("the reset") { reset.isFinishing }
        assertEquals(reset.getString(R.string.reset_pwd_success), toast())

        login.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        login.findViewById<EditText>(R.id.et_pwd).type("secret1")
        login.findViewById<Button>(R.id.btn_confirm).tapAgain()
        until("the refusal") { refusal() != null }
        // This message is the server's answer for a wrong phone or password, so seeing it proves
        // the old password no longer works.
        assertEquals("手机号或密码错误", refusal())
        dialog()!!.dismiss()

        login.findViewById<EditText>(R.id.et_pwd).type("newpass1")
        login.findViewById<Button>(R.id.btn_confirm).tapAgain()
        assertEquals(MainPage::class.java.name, awaitStarted("the login").component?.className)
        // The saved token must resolve on the server to the account made at the start, not merely
        // to some user.
        assertEquals(user.id, server.store().userByToken(SPUtil.getToken()).id)
    }
}
