/*
 * Covers phone registration, password login and the first profile. register takes a new phone
 * through the code row: it fetches a code from the server, types the value that code returns, sets
 * a password and taps confirm. The tests then follow the intents the pages start, checking the
 * store's user, the saved token and the locally saved user. Refusals are read from the error
 * dialog, and every second confirm tap goes through tapAgain.
 */
package com.ralvovio.monster.page.welcome

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.user.InputPage
import com.ralvovio.monster.page.user.SettingUserInfo
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.encryption.MD5Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Register and log in by phone (LoginPage), and the first profile (SettingUserInfo). */
@RunWith(RobolectricTestRunner::class)
class LoginPageTest : AccountPages() {

    /**
     * Every test uses this phone. The store is fresh for each test, so the phone starts
     * unregistered unless a test creates it.
     */
    private val phone = "13800000001"

    /** A new phone: the code row, a code from the server, a password; returns the page after the register tap. */
    private fun register(code: (String) -> String): LoginPage {
        // For an unregistered phone, the checked page shows the code row.
        val page = loginPageFor(phone)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_code).visibility)
        page.findViewById<TextView>(R.id.tv_get_code).performClick()
        // Waits until the store holds a code sent to this phone for registration. The code lambda
        // then turns that code into the value typed.
        until("the code") { server.store().lastCode(phone, "registered") != null }
        page.findViewById<EditText>(R.id.et_verify_code).type(code(server.store().lastCode(phone, "registered")))
        page.findViewById<EditText>(R.id.et_pwd).type("secret1")
        // tapAgain waits a second first, because loginPageFor tapped confirm only moments ago.
        page.findViewById<Button>(R.id.btn_confirm).tapAgain()
        return page
    }

    @Test
    fun newPhoneRegistersCompletesItsProfileAndReachesMainPage() {
        val login = register { it }
        val toProfile = awaitStarted("the profile page")
        assertTrue(login.isFinishing)
        assertEquals(SettingUserInfo::class.java.name, toProfile.component?.className)
        // The saved token resolves to the new user, so registering also logged the app in.
        assertEquals(server.store().userByPhone(phone).id, server.store().userByToken(SPUtil.getToken()).id)
        // The stored hash is a single MD5 of the typed password.
        assertEquals(MD5Utils.md5("secret1"), server.store().userByPhone(phone).pwdMd5)

        val profile = Robolectric.buildActivity(SettingUserInfo::class.java, toProfile).setup().get()
        profile.onBackPressed()
        // Back does not leave the first profile page, so the profile has to be submitted.
        assertFalse(profile.isFinishing)
        // avatar: the gallery through PictureSelector
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Thread.sleep(900) // the picker ignores an open within 800 ms of the last one (its clock is static: also an earlier test's)
        profile.findViewById<View>(R.id.rl_portrait).performClick()
        val gallery = awaitStarted("the gallery")
        // A 2 KB temp file stands in for the picked photo. It is marked compressed, with its
        // compressed path set to the same file.
        val photo = File.createTempFile("face", ".jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }); deleteOnExit() }
        val picked = LocalMedia().apply { path = photo.path; compressPath = photo.path; isCompressed = true }
        // PictureSelector.putIntentResult packs the picked media the way the picker's own result
        // carries it.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        // name and signature: InputPage, answered with its result
        for ((row, text) in listOf(R.id.rl_set_name to "Alice", R.id.rl_set_signature to "Hello")) {
            profile.findViewById<View>(row).performClick()
            val toInput = awaitStarted("the input page")
            val input = Robolectric.buildActivity(InputPage::class.java, toInput).setup().get()
            input.findViewById<EditText>(R.id.et_content).type(text)
            shadowOf(input).clickMenuItem(R.id.action_complete)
            // The input page's own result code and data go back under the intent that started it,
            // so each row receives its own value.
            shadowOf(profile).receiveResult(toInput, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        }
        // gender from the list, birthday from the picker (its initial date)
        profile.findViewById<View>(R.id.rl_select_gender).performClick()
        tapText(dialog()!!.window!!.decorView, "男")
        profile.findViewById<View>(R.id.rl_select_birthday).performClick()
        tapText(dialog()!!.window!!.decorView, "确定")
        // The constellation is filled from the picked birthday and is read here to compare with
        // the stored value.
        val constellation = profile.findViewById<TextView>(R.id.tv_edit_constellation).text.toString()
        assertTrue(constellation.isNotEmpty())

        shadowOf(profile).clickMenuItem(R.id.action_submit)
        assertEquals(MainPage::class.java.name, awaitStarted("the profile's answer").component?.className)
        assertTrue(profile.isFinishing)
        val user = server.store().userByPhone(phone)
        assertEquals("Alice", user.name)
        assertEquals("Hello", user.signature)
        // The option picked from the gender list is stored as 1.
        assertEquals(1, user.gender)
        assertEquals(constellation, user.constellation)
        assertTrue(user.birthday > 0)
        // The picked photo was uploaded, so the portrait URL lies under the server's cos/ path.
        // The failure message shows the actual value.
        assertTrue(user.portrait, user.portrait.startsWith(server.baseUrl() + "cos/"))
        assertEquals("Alice", SPUtil.getUser().name)
        assertEquals(user.id, SPUtil.getUserId())
    }

    @Test
    fun registeredPhoneLogsInWithItsPasswordOnceTheAgreementIsTicked() {
        val user = account(phone, "secret1")
        val page = loginPageFor(phone)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_pwd).visibility)
        for (id in listOf(R.id.ll_qq_login, R.id.ll_wx_login, R.id.ll_sina_login)) page.findViewById<View>(id).performClick()
        // None of the three third-party login rows starts an activity.
        assertNull(started())

        page.findViewById<EditText>(R.id.et_pwd).type("secret1")
        page.findViewById<Button>(R.id.btn_confirm).tapAgain()
        // Without the agreement box ticked, the password login is refused by a toast on the page.
        assertEquals(page.getString(R.string.pls_read_and_agree), toast())
        page.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        page.findViewById<Button>(R.id.btn_confirm).tapAgain()
        assertEquals(MainPage::class.java.name, awaitStarted("the login").component?.className)
        assertTrue(page.isFinishing)
        assertEquals(user.id, server.store().userByToken(SPUtil.getToken()).id)
        assertEquals(user.id, SPUtil.getUserId())
        assertEquals("Alice", SPUtil.getUser().name)
    }

    @Test
    fun wrongCodeAndWrongPasswordAreRefusedWithTheServersMessage() {
        // The typed code always differs from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        val registering = register { if (it == "000000") "111111" else "000000" }
        until("the refusal") { refusal() != null }
        assertEquals("验证码错误", refusal())
        // The refused code creates no user.
        assertNull(server.store().userByPhone(phone))
        dialog()!!.dismiss()
        // the typed code becomes the pending one: a second tap registers the password hashed once
        server.store().fixedSmsCode = registering.findViewById<EditText>(R.id.et_verify_code).text.toString()
        // sendCode stores the fixed value as this phone's pending registration code, so the retry
        // passes.
        server.store().sendCode(phone, "registered")
        registering.findViewById<Button>(R.id.btn_confirm).tapAgain()
        // The page finishing is the sign that registration succeeded.
        until("the registration") { registering.isFinishing }
        assertEquals(MD5Utils.md5("secret1"), server.store().userByPhone(phone).pwdMd5)
        // An empty token leaves the app logged out before the password test.
        SPUtil.saveToken("")

        val page = loginPageFor(phone)
        page.findViewById<EditText>(R.id.et_pwd).type("secret2")
        page.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        page.findViewById<Button>(R.id.btn_confirm).tapAgain()
        until("the refusal") { refusal() != null }
        // The wrong password is refused with the server's message, and the page stays open without
        // saving a token.
        assertEquals("手机号或密码错误", refusal())
        assertFalse(page.isFinishing)
        assertEquals("", SPUtil.getToken())
    }
}
