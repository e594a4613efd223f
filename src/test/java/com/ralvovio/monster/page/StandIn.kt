package com.ralvovio.monster.page

import android.content.Intent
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
import server.StubServer
import java.time.Duration

/** The server stand-in for one test, and users logged in on the device as LoginPage stores a login. */
class StandIn {
    val server: StubServer = StubServer(0).start()
    val store = server.store()
    private var phones = 13900000000L

    init {
        // SPUtil keeps its Prefser in a static field, bound to the previous test's application
        SPUtil::class.java.getDeclaredField("prefser").apply { isAccessible = true }.set(null, null)
        // ARouter keeps the first test's application, through which it starts activities, in a static field
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        SPUtil.saveIsFirstStart(false)
        PlutoConstant.SERVER_ADDRESS = server.baseUrl()
    }

    fun user(name: String, gender: Int = 1): server.User =
        store.createUser((phones++).toString(), "").also { it.name = name; it.gender = gender }

    /** a user whose match card is made (summary set), so it is dealt to others */
    fun userWithCard(name: String, gender: Int = 1): server.User = user(name, gender).also {
        store.cards.card(store, it).summary = "$name 的简介"
        it.hasCreateCardInfo = true
    }

    fun login(u: server.User) {
        SPUtil.saveToken(store.issueToken(u))
        SPUtil.saveUser(Gson().fromJson(StubServer.GSON.toJson(store.view(u, u)), User::class.java))
    }

    fun stop() = server.stop()
}

/** Runs the main looper (and its clock, for animations) until [done] holds; answers come on OkHttp's threads. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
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
