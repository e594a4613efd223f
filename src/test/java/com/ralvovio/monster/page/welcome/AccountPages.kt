package com.ralvovio.monster.page.welcome

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.latestToast
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.page.waitFor
import com.ralvovio.monster.page.texts as textsOf
import com.ralvovio.monster.util.encryption.MD5Utils
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import server.User

/** What the account page tests share: a fresh server stand-in per test, waiting for answers, toasts and dialogs. */
abstract class AccountPages {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = standInServer()
    }

    /** Pages whose code countdown (a java.util.Timer ticking for two minutes) would otherwise post into later tests' main looper. */
    val countdowns = ArrayList<android.app.Activity>()

    @After
    fun stopServer() {
        for (page in countdowns) (page.javaClass.getDeclaredField("timer").apply { isAccessible = true }.get(page) as java.util.Timer?)?.cancel()
        server.stop()
    }

    /** Runs the main looper until [done] holds (network answers arrive on it). */
    fun until(what: String, done: () -> Boolean) = waitFor(what, done)

    /** The next activity the app started (from a page or through ARouter), or null. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the app to start an activity and takes it. */
    fun awaitStarted(what: String): Intent {
        until(what) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return started()!!
    }

    /** The latest toast, leaving out the connection failures that pages of earlier tests raise once their server is gone. */
    fun toast(): String? = latestToast()

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The server's refusal as the app shows it: the error dialog's content. */
    fun refusal(): String? = dialog()?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    fun texts(v: View): List<String> = textsOf(v)

    /** Taps the row showing [text] (a list popup or dialog button). */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(root) ?: throw AssertionError("no view shows $text")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    fun EditText.type(text: String) = setText(text)

    /** LoginPage's confirm button ignores a tap within 1 s of the last one (OnMultiClickListener). */
    fun Button.tapAgain() {
        Thread.sleep(1_000)
        performClick()
    }

    /** A stored account with a name, as a completed registration leaves it. */
    fun account(phone: String, pwd: String, name: String = "Alice"): User =
        server.store().createUser(phone, MD5Utils.md5(pwd)).also { it.name = name }

    /** LoginPage as the app opens it, with [phone] typed and checked: the code or password row shows. */
    fun loginPageFor(phone: String): LoginPage {
        val page = Robolectric.buildActivity(LoginPage::class.java).setup().get().also { countdowns.add(it) }
        page.findViewById<EditText>(R.id.et_account).type(phone)
        page.findViewById<Button>(R.id.btn_confirm).performClick()
        until("the phone check") { page.currentState != "verify_phone" }
        return page
    }
}
