package com.ralvovio.monster.page

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import com.ralvovio.monster.entity.user.User as AppUser

/** For the people tests: a server stand-in with named users, logging in as one, and waiting for the screen. */
class People {
    val server: StubServer = standInServer()
    val store get() = server.store()

    fun user(name: String): server.User =
        store.createUser("1380000" + (store.activeUsers().size + 1000), "").also { it.name = name }

    /** the user as the app's entity (as a list or a link would hand it on) */
    fun entity(u: server.User): AppUser = Gson().fromJson(StubServer.GSON.toJson(store.view(u, null)), AppUser::class.java)

    /** the app holds u's login, as after LoginPage */
    fun login(u: server.User) {
        deviceLogin(store, u)
    }

    /** Runs the main looper until [done] holds (10 s at most). */
    fun waitUntil(what: String, done: () -> Boolean) = waitFor(what, done)

    /** Builds the activity of [cls] the app last started (by an Intent or a route). */
    fun <T : Activity> opened(cls: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: throw AssertionError("${cls.simpleName} was not started")
            if (intent.component?.className == cls.name) return Robolectric.buildActivity(cls, intent).setup().get()
        }
    }

    /** the shown rows of a list, after the main looper has laid it out */
    fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    fun stop() = server.stop()
}
