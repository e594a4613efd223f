/*
 * Checks that the first-profile page refuses incomplete input itself, and that a token the server
 * has dropped sends the app back to login. profilePage creates a user with a fixed phone, saves a
 * token for it and opens the page with type true. name answers the page's input request by hand;
 * gender and birthday are picked from the dialogs their rows open. The store is fresh for each
 * test, so the fixed phone never collides.
 */
package com.ralvovio.monster.page.user

import android.content.Intent
import android.view.View
import com.ralvovio.monster.R
import com.ralvovio.monster.page.welcome.AccountPages
import com.ralvovio.monster.page.welcome.LoginPage
import com.ralvovio.monster.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first profile's refusals: the page's own checks, and a token the server no longer knows. */
@RunWith(RobolectricTestRunner::class)
class SettingUserInfoTest : AccountPages() {

    /** SettingUserInfo as LoginPage opens it for a new account. */
    private fun profilePage(): SettingUserInfo {
        val store = server.store()
        SPUtil.saveToken(store.issueToken(store.createUser("13800000004", "")))
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingUserInfo::class.java).putExtra("type", true)
        return Robolectric.buildActivity(SettingUserInfo::class.java, intent).setup().get()
    }

    private fun submitToast(page: SettingUserInfo): String? {
        shadowOf(page).clickMenuItem(R.id.action_submit)
        // toast returns the latest toast, which is the one this submit just raised when the page
        // refuses locally.
        return toast()
    }

    private fun name(page: SettingUserInfo, name: String) {
        page.findViewById<View>(R.id.rl_set_name).performClick()
        // InputPage is never built. Its answer is supplied directly, with type name and the
        // content as extras and 1000 as the result code.
        shadowOf(page).receiveResult(awaitStarted("the input page"), 1000,
            Intent().putExtra("type", "name").putExtra("content", name))
    }

    private fun gender(page: SettingUserInfo, text: String) {
        page.findViewById<View>(R.id.rl_select_gender).performClick()
        // The gender row opens a dialog, and tapText taps the option showing the given text.
        tapText(dialog()!!.window!!.decorView, text)
    }

    private fun birthday(page: SettingUserInfo) {
        page.findViewById<View>(R.id.rl_select_birthday).performClick()
        tapText(dialog()!!.window!!.decorView, "确定")
    }

    @Test
    fun emptyNameGenderOrBirthdayIsRefusedByThePage() {
        val page = profilePage()
        assertEquals(page.getString(R.string.error_please_name), submitToast(page))
        name(page, "Bob")
        assertEquals(page.getString(R.string.error_please_gender), submitToast(page))
        gender(page, page.getString(R.string.female))
        assertEquals(page.getString(R.string.error_please_birthday), submitToast(page))
        // The stored name stays empty, so none of the refused submits changed the user.
        assertEquals("", server.store().userByPhone("13800000004").name)
    }

    @Test
    fun aTokenTheServerNoLongerKnowsEndsOnLoginPage() {
        val page = profilePage()
        name(page, "Bob")
        gender(page, page.getString(R.string.female))
        birthday(page)
        // Revoking only after the form is complete makes the submit's server call the first to
        // meet the unknown token.
        server.store().revokeTokens(server.store().userByPhone("13800000004").id)
        shadowOf(page).clickMenuItem(R.id.action_submit)
        // No photo was picked, so the portrait is set to the server's static image for the chosen
        // gender.
        assertEquals(server.baseUrl() + "static/img_gender_female.png", page.user!!.portrait)
        assertEquals(LoginPage::class.java.name, awaitStarted("the way back to login").component?.className)
        assertTrue(page.isFinishing)
        assertEquals("", SPUtil.getToken())
        // Both stored login values are reset: the token to empty and the user id to -1.
        assertEquals(-1L, SPUtil.getUserId())
        assertEquals("登录已过期，请重新登录", toast())
    }
}
