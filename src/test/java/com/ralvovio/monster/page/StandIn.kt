package com.ralvovio.monster.page

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.SPUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Store
import server.StubServer
import java.time.Duration

/** The server stand-in for one test, and users logged in on the device as LoginPage stores a login. */
class StandIn {
    val server: StubServer = standInServer()
    val store = server.store()
    private var phones = 13900000000L

    init {
        SPUtil.saveIsFirstStart(false)
    }

    fun user(name: String, gender: Int = 1): server.User =
        store.createUser((phones++).toString(), "").also { it.name = name; it.gender = gender }

    /** a user whose match card is made (summary set), so it is dealt to others */
    fun userWithCard(name: String, gender: Int = 1): server.User = user(name, gender).also {
        store.cards.card(store, it).summary = "$name 的简介"
        it.hasCreateCardInfo = true
    }

    fun login(u: server.User) {
        deviceLogin(store, u)
    }

    fun stop() = server.stop()
}

/** A server stand-in started for one test, the app pointed at it, on a device freed of the previous test's application. */
fun standInServer(): StubServer {
    // SPUtil keeps its Prefser in a static field, bound to the previous test's application
    SPUtil::class.java.getDeclaredField("prefser").apply { isAccessible = true }.set(null, null)
    // ARouter initialises once a process and starts pages from the first test's application, through its handler
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").apply {
        getDeclaredField("mContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))
    }
    return StubServer(0).start().also { PlutoConstant.SERVER_ADDRESS = it.baseUrl() }
}

/** The device holds u's login as LoginPage leaves it (past the agreement): token and user, with its id. */
fun deviceLogin(store: Store, u: server.User): User {
    val user = Gson().fromJson(StubServer.GSON.toJson(store.view(u, u)), User::class.java)
    SPUtil.saveIsFirstStart(false)
    SPUtil.saveToken(store.issueToken(u))
    SPUtil.saveUser(user)
    return user
}

/** Runs the main looper (and its clock, for animations) until [done] holds; answers come on OkHttp's threads. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what (toasts: ${toastTexts()})")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** the Intent of the activity [action] starts (through any context; ARouter starts it from a worker thread) */
fun startedBy(action: () -> Unit): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (app.nextStartedActivity != null) continue
    action()
    var started: Intent? = null
    waitFor("an activity to start") { app.nextStartedActivity?.also { started = it } != null }
    return started!!
}

/** every text a view tree shows */
fun texts(view: View?): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts of the toasts shown in this test, oldest first (the app's toasts are views holding the text). */
fun toastTexts(): List<String> =
    shadowOf(RuntimeEnvironment.getApplication()).shownToasts.mapNotNull { toast -> texts(toast.view).takeIf { it.isNotEmpty() }?.joinToString(" ") }

/** The text of the latest toast, past the connection failures that earlier tests' pages raise once their server is gone. */
fun latestToast(): String? = toastTexts().lastOrNull { it != "网络连接失败，请检查网络" }
