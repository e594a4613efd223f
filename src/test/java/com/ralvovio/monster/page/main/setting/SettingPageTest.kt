package com.ralvovio.monster.page.main.setting

import android.view.View
import com.google.gson.Gson
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.welcome.AccountPages
import com.ralvovio.monster.page.welcome.LoginPage
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.entity.user.User as AppUser
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.ralvovio.monster.page.im.BlackListPage
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.page.user.AttentionPage
import com.ralvovio.monster.page.user.InputPage
import kotlinx.android.synthetic.main.day_night_layout.*
import kotlinx.android.synthetic.main.setting_layout.*
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer
import server.User

/** Log out and delete the account from SettingPage. */
@RunWith(RobolectricTestRunner::class)
class SettingPageTest : AccountPages() {

    private val phone = "13800000005"

    private lateinit var main: MainPage

    /** A logged-in user on MainPage, signed in to IM, who opens SettingPage. */
    private fun loggedIn(): Pair<User, SettingPage> {
        val user = account(phone, "secret1")
        SPUtil.saveToken(server.store().issueToken(user))
        // as LoginPage saves the login answer
        SPUtil.saveUser(Gson().fromJson(StubServer.GSON.toJson(user), AppUser::class.java))
        TUIKit.login(user.id.toString(), "sig", null)
        until("IM login") { V2TIMManager.getInstance().loginUser == user.id.toString() }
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
        assertNull(server.store().userByPhone(phone))
        assertNull(server.store().userByToken(token))
        assertEquals("", SPUtil.getToken())
        assertEquals("get_verify_code", loginPageFor(phone).currentState)
        assertTrue(user.deleted)
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The settings page and the pages it opens. */
class SettingPageTest : SignedInTest() {

    fun nightModeIsChosenAndAppliedToTheRestartedPages() {
        signIn(user("小明"))
        val settings = Robolectric.buildActivity(SettingPage::class.java).setup()
        settings.get().rl_night_mode.performClick()
        val mode = Robolectric.buildActivity(DayNightModePage::class.java, started()).setup()
        val modePage = mode.get()
        modePage.sw_follow_system.isChecked = false
        modePage.sw_night_mode.isChecked = true
        shadowOf(modePage).clickMenuItem(R.id.action_complete)
        shownViews().first { it.id == R.id.tv_confirm }.performClick()
        val restart = started()!!
        assertEquals(MainPage::class.java.name, restart.component?.className)

        // the restart clears the task
        mode.pause().stop().destroy()
        settings.pause().stop().destroy()
        forgetOtherTestsPages()
        Robolectric.buildActivity(MainPage::class.java, restart).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val again = Robolectric.buildActivity(SettingPage::class.java).setup().get()
        assertEquals(again.getString(R.string.already_start), again.tv_mode.text.toString())
        SPUtil.saveThemeMode("follow_system")
        forgetOtherTestsPages()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** A mode change recreates every page AppCompat knows, here also the pages earlier tests left open. */
    private fun forgetOtherTestsPages() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()

    fun whoMayChatWithMeIsSaved() {
        val me = signIn(user("小明"))
        val settings = Robolectric.buildActivity(SettingPage::class.java).setup().get()
        settings.rl_privacy_setting.performClick()
        val page = Robolectric.buildActivity(PMSettingPage::class.java, started()).setup().get()
        page.findViewById<View>(R.id.prohibit_chat).performClick()
        waitUntil("chat_state saved") { SPUtil.getUser().chatWithState == 3 }
        assertEquals(3, me.chatWithState)
    }

    fun checkUpdateFeedbackAndTheBlacklistsOpenWhatTheCodeSays() {
        signIn(user("小明"))
        val settings = Robolectric.buildActivity(SettingPage::class.java).setup().get()
        settings.check_update.performClick()
        waitUntil("the version answer") { toast().contains(settings.getString(R.string.already_the_latest_version)) }

        settings.interactive_black_list.performClick()
        val black = started()!!
        assertEquals(AttentionPage::class.java.name, black.component?.className)
        assertEquals("black_list", black.getStringExtra("type"))
        settings.pm_black_list.performClick()
        assertEquals(BlackListPage::class.java.name, started()?.component?.className)

        settings.rl_feed_back.performClick()
        val feedback = Robolectric.buildActivity(InputPage::class.java, shadowOf(settings).nextStartedActivityForResult.intent).setup().get()
        shadowOf(feedback).clickMenuItem(R.id.action_complete)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)) // the page waits 1.5 s, sending nothing
        assertTrue(feedback.isFinishing)
        assertTrue(toast().contains(settings.getString(R.string.submit_success)))
    }
}
