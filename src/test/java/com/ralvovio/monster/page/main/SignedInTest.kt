package com.ralvovio.monster.page.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvovio.monster.page.deviceLogin
import com.ralvovio.monster.page.latestToast
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.page.waitFor
import com.ralvovio.monster.util.SPUtil
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** A server stand-in per test, and users on it signed in as the app keeps them after a login. */
abstract class SignedInTest {

    lateinit var server: StubServer
    val store get() = server.store()

    @Before
    fun startServer() {
        server = standInServer()
        SPUtil.saveIsFirstStart(false)
    }

    @After
    fun stopServer() = server.stop()

    /** A user on the server with this name, changed by [edit]. */
    fun user(name: String, edit: server.User.() -> Unit = {}): server.User {
        val u = store.createUser("138" + (10000000 + store.users.size), "")
        u.name = name
        u.edit()
        return u
    }

    /** Stores the token and the user, as the login does. */
    fun signIn(u: server.User): server.User {
        deviceLogin(store, u)
        return u
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads). */
    fun waitUntil(what: String, done: () -> Boolean) = waitFor(what, done)

    /** The next activity the app started within 2 s (ARouter starts them from the application, after its interceptors). */
    fun started(): Intent? {
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    /** Every view shown in any window (activities, dialogs, popups), the top window last. */
    @Suppress("UNCHECKED_CAST")
    fun shownViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots.forEach { walk(it) }
        return out
    }

    /** The texts of the latest toast (the app's toasts are custom views), past the connection failures of earlier tests' pages. */
    fun toast(): String = latestToast() ?: ""

    fun shownText(text: String): Boolean = shownViews().any { it is TextView && it.text.toString() == text }
}
