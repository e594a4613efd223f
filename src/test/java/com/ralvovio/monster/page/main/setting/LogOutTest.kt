/*
 * Covers the two exits on SettingPage. loggedIn makes a server account and stores its token and
 * user as a login would. It signs in to IM and waits for that, then builds MainPage and
 * SettingPage. Logging out must finish both pages, start LoginPage, clear the token and user id,
 * and sign out of IM. Deleting the account must remove it from the server, clear the token, and
 * leave the phone to register again.
 */
package com.ralvovio.monster.page.main.setting

import android.view.View
import com.google.gson.Gson
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.welcome.AccountPages
import com.ralvovio.monster.page.welcome.LoginPage
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.imutil.GenerateTestUserSig
import com.ralvovio.monster.entity.user.User as AppUser
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer
import server.User

/** Log out and delete the account from SettingPage. */
@RunWith(RobolectricTestRunner::class)
class LogOutTest : AccountPages() {

    /**
     * One fixed phone. The deletion test looks the account up by it afterwards.
     */
    private val phone = "13800000005"

    private lateinit var main: MainPage

    /** A logged-in user on MainPage, signed in to IM, who opens SettingPage. */
    private fun loggedIn(): Pair<User, SettingPage> {
        val user = account(phone, "secret1")
        SPUtil.saveToken(server.store().issueToken(user))
        // as LoginPage saves the login answer
        SPUtil.saveUser(Gson().fromJson(StubServer.GSON.toJson(user), AppUser::class.java))
        var imIn = false // as ChatWithFragment signs in, with the user's signature
        // The IM user id is the app user id as a string. The signature is made by
        // GenerateTestUserSig.
        TUIKit.login(user.id.toString(), GenerateTestUserSig.genTestUserSig(user.id.toString()), object : IUIKitCallBack {
            override fun onSuccess(data: Any?) { imIn = true }
            override fun onError(module: String?, errCode: Int, errMsg: String?) {}
        })
        // The callback alone is not enough. The wait also needs the IM manager to report this user
        // as logged in.
        until("IM login") { imIn && V2TIMManager.getInstance().loginUser == user.id.toString() }
        // MainPage is built before SettingPage, so logging out must finish a page beneath the one
        // it runs in.
        main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        return user to Robolectric.buildActivity(SettingPage::class.java).setup().get()
    }

    @Test
    fun logOutClosesThePagesAndLandsOnLoginPageWithoutTheToken() {
        val (_, setting) = loggedIn()
        setting.findViewById<View>(R.id.tv_login_out).performClick()
        assertEquals(LoginPage::class.java.name, awaitStarted("LoginPage").component?.className)
        assertTrue(setting.isFinishing && main.isFinishing)
        assertEquals("", SPUtil.getToken())
        // -1 is what SPUtil reports for the user id once the stored user is gone.
        assertEquals(-1L, SPUtil.getUserId())
        until("IM logout") { V2TIMManager.getInstance().loginUser == null }
    }

    @Test
    fun deletingTheAccountForgetsItAndThePhoneRegistersAnew() {
        val (user, setting) = loggedIn()
        val token = SPUtil.getToken()
        setting.findViewById<View>(R.id.logout_account).performClick()
        dialog()!!.findViewById<View>(R.id.tv_confirm).performClick()
        until("the deletion") { setting.isFinishing }
        assertEquals(setting.getString(R.string.logout_account_success), toast())
        // The server must forget the account both by phone and by the token it had issued.
        assertNull(server.store().userByPhone(phone))
        assertNull(server.store().userByToken(token))
        assertEquals("", SPUtil.getToken())
        // A LoginPage for the same phone starts at the verify-code state again, as for a number
        // with no account.
        assertEquals("get_verify_code", loginPageFor(phone).currentState)
        assertTrue(user.deleted)
    }
}
