package com.ralvovio.monster.page.dynamic

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import com.ralvovio.monster.page.main.fragment.MainFragment
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.deviceLogin
import com.ralvovio.monster.page.latestToast
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.page.toastTexts
import com.ralvovio.monster.page.waitFor
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import server.Posts
import server.StubServer
import server.Store
import com.ralvovio.monster.entity.user.User as AppUser
import server.User as ServerUser

/** Shared by the posts tests: a server stand-in, users logged in through SPUtil, and waiting. */
abstract class PostsTestSupport {

    lateinit var server: StubServer
    val store: Store get() = server.store()
    private var phones = 0

    @Before
    fun startServer() {
        server = standInServer()
    }

    @After
    fun stopServer() = server.stop()

    fun user(name: String): ServerUser =
        store.createUser("1390000000${phones++}", "x").also { it.name = name }

    /** Logs [u] in as the app keeps a login: token, id and user in SPUtil. */
    fun login(u: ServerUser): AppUser = deviceLogin(store, u)

    /** Publishes a text post as [u] through the app's DynamicModel; returns the stored post. */
    fun publish(u: ServerUser, text: String, topicIdJson: String = ""): Posts.Post {
        login(u)
        val model = DynamicModel()
        model.dynamicPublish(0, text, "", 0, "", "", topicIdJson, "", "", false, "", "")
        await(model.dynamicPublishResult)
        return posts().last()
    }

    /** Comments on [post] as [u] through DynamicModel (a reply when [replyTo] is a comment id). */
    fun comment(u: ServerUser, post: Posts.Post, text: String, replyTo: Long = -1): Long {
        login(u)
        val model = DynamicModel()
        model.publishComment(0, post.id, if (replyTo == -1L) 0 else 1, replyTo, text, "", 0, "", "")
        return await(model.publishCommentResult).comment.id
    }

    /** The post as the app receives it, seen by [viewer]. */
    fun entity(post: Posts.Post, viewer: ServerUser): DynamicEntity = Gson().fromJson(
        StubServer.GSON.toJson(synchronized(store) { store.posts.dynamicJson(store, post, viewer) }),
        DynamicEntity::class.java
    )

    /** Builds the activity the app last started (ARouter or an Intent), with that intent. */
    fun <T : Activity> started(cls: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Clicks the list row showing [text] under [root] (or, given [childId], that view within the row). */
    fun clickText(root: View, text: String, childId: Int = View.NO_ID) {
        var v: View = find(root) { it is TextView && it.text.toString().contains(text) } ?: throw AssertionError("no view shows $text")
        while (v.parent !is RecyclerView && v.id != childId) v = v.parent as View
        v.performClick()
    }

    fun find(root: View, cond: (View) -> Boolean): View? {
        if (cond(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cond)?.let { return it }
        return null
    }

    lateinit var tab: MainFragment

    /** MainPage's posts tab: its feeds latest, following and recommended. */
    fun feeds(): List<DynamicFragment> {
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        tab = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(1) as MainFragment
        return (0..2).map { tab.mPagerAdapter.getPage(it) as DynamicFragment }
    }

    fun contents(f: DynamicFragment) = f.mAdapter.data.mapNotNull { (it as MultiDynamicEntity).dynamic?.content }

    fun posts(): List<Posts.Post> = synchronized(store) { ArrayList(store.posts.dynamics.values) }

    fun waitUntil(what: String, cond: () -> Boolean) = waitFor(what, cond)

    /** The texts of this test's toasts, oldest first. */
    fun toasts(): List<String> = toastTexts()

    /** The text of the latest toast, past the connection failures of earlier tests' pages. */
    fun lastToast(): String? = latestToast()

    /** Runs the main looper until the live data gets a new value. */
    fun <T> await(live: LiveData<T>): T {
        var got: T? = null
        var armed = false // a value held before the call is handed over at once: skip it
        val observer = Observer<T> { if (armed && got == null) got = it }
        live.observeForever(observer)
        armed = true
        waitUntil("a value") { got != null }
        live.removeObserver(observer)
        return got!!
    }
}
