/*
 * Drives SettingPage and each page it opens for a signed-in user. It covers the night-mode choice
 * and the restart it triggers, the chat privacy setting saved both locally and on the server, the
 * update check, the two blacklists, notification settings and feedback. Pages started by a click
 * are caught by started() or by shadowOf(...).nextStartedActivityForResult and then built from
 * that intent.
 */
package com.ralvovio.monster.page.main.setting

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.ralvovio.monster.R
import com.ralvovio.monster.page.im.BlackListPage
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.page.user.AttentionPage
import com.ralvovio.monster.page.user.InputPage
import com.ralvovio.monster.util.SPUtil
import kotlinx.android.synthetic.main.day_night_layout.*
import kotlinx.android.synthetic.main.setting_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The settings page and the pages it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingPageTest : SignedInTest() {

    @Test
    fun nightModeIsChosenAndAppliedToTheRestartedPages() {
        signIn(user("小明"))
        val settings = Robolectric.buildActivity(SettingPage::class.java).setup()
        settings.get().rl_night_mode.performClick()
        // The mode page is built from the intent the click started, so it runs as the settings
        // page launched it.
        val mode = Robolectric.buildActivity(DayNightModePage::class.java, started()).setup()
        val modePage = mode.get()
        modePage.sw_follow_system.isChecked = false
        modePage.sw_night_mode.isChecked = true
        shadowOf(modePage).clickMenuItem(R.id.action_complete)
        // Completing the choice shows a confirm dialog. Its confirm button is what starts the
        // restart of MainPage.
        shownViews().first { it.id == R.id.tv_confirm }.performClick()
        val restart = started()!!
        assertEquals(MainPage::class.java.name, restart.component?.className)

        // the restart clears the task
        mode.pause().stop().destroy()
        settings.pause().stop().destroy()
        forgetOtherTestsPages()
        Robolectric.buildActivity(MainPage::class.java, restart).setup()
        // The default night mode is static in AppCompat, so it is still set when the restarted
        // MainPage is built.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val again = Robolectric.buildActivity(SettingPage::class.java).setup().get()
        assertEquals(again.getString(R.string.already_start), again.tv_mode.text.toString())
        // Both the saved theme and AppCompat's static default go back to follow-system, or the
        // next test in the same process would start in night mode.
        SPUtil.saveThemeMode("follow_system")
        forgetOtherTestsPages()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** A mode change recreates every page AppCompat knows, here also the pages earlier tests left open. */
    private fun forgetOtherTestsPages() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()

    @Test
    fun whoMayChatWithMeIsSaved() {
        val me = signIn(user("小明"))
        val settings = Robolectric.buildActivity(SettingPage::class.java).setup().get()
        settings.rl_privacy_setting.performClick()
        val page = Robolectric.buildActivity(PMSettingPage::class.java, started()).setup().get()
        page.findViewById<View>(R.id.prohibit_chat).performClick()
        // The wait uses the app's stored user, and the assertion after it checks that the server's
        // user holds the same value 3.
        waitUntil("chat_state saved") { SPUtil.getUser().chatWithState == 3 }
        assertEquals(3, me.chatWithState)
    }

    @Test
    fun checkUpdateFeedbackBlacklistsAndNotificationsDoWhatTheCodeSays() {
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
        settings.rl_msg_notification_setting.performClick()
        // The notification row starts the system's channel notification settings by action, with
        // no component.
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", started()?.action)

        settings.rl_feed_back.performClick()
        // The feedback page is started for a result, so its intent comes from
        // nextStartedActivityForResult and not from started().
        val feedback = Robolectric.buildActivity(InputPage::class.java, shadowOf(settings).nextStartedActivityForResult.intent).setup().get()
        shadowOf(feedback).clickMenuItem(R.id.action_complete)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)) // the page waits 1.5 s, sending nothing
        assertTrue(feedback.isFinishing)
        assertTrue(toast().contains(settings.getString(R.string.submit_success)))
    }
}
