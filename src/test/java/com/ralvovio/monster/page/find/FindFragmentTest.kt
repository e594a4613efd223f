/*
 * Checks Discover, MainPage's third tab, against a test server with the user "me" signed in by
 * SignedInAsMe. Topics and posts are written straight into the store, and the tab is opened
 * through its tab strip. The first test taps each Discover card and entry and checks the intent
 * each one starts: target class and extras such as a topic or post id. The second test checks that
 * switching to stealth drops "me" from the online-user list, both on screen and in the stored
 * online state.
 */
package com.ralvovio.monster.page.find

import android.content.Intent
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.entity.find.FindCard
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.dynamic.DynamicDetailPage
import com.ralvovio.monster.page.dynamic.OtherDynamicPage
import com.ralvovio.monster.page.dynamic.topic.TopicDynamicListPage
import com.ralvovio.monster.page.html.HtmlPage
import com.ralvovio.monster.page.user.SignPage
import com.ralvovio.monster.page.find.FindTestKit.waitUntil
import kotlinx.android.synthetic.main.find_layout.*
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Posts

/** The Discover job: FindFragment, the third tab of MainPage, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FindFragmentTest : SignedInAsMe() {

    /**
     * Clicking tab 2 selects Discover, so FindFragment loads its data.
     */
    private fun openDiscover(): FindFragment {
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        main.main_viewpager_tab.getTabAt(2).performClick()
        val find = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(2) as FindFragment
        // Cards and online users come from separate answers, so the wait needs both lists filled.
        waitUntil("cards and online users") { find.mAdapter.data.isNotEmpty() && find.mOnlineUserAdapter.data.isNotEmpty() }
        return find
    }

    private fun started(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // nextStartedActivity hands each intent out once, so the first non-null one is kept and
        // later polls do not overwrite it.
        waitUntil("a page opened") { intent = intent ?: app.nextStartedActivity; intent != null }
        return intent!!
    }

    /** Taps the card with this title; returns what it opened. */
    private fun tapCard(find: FindFragment, title: String): Intent {
        // The card's row must already be laid out; a missing title gives position -1 and the row
        // lookup then fails.
        val position = find.mAdapter.data.indexOfFirst { it!!.title == title }
        find.recycler_view.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return started()
    }

    /**
     * A topic is written straight into the store with the next "topic" id, bypassing the app.
     */
    private fun topic(name: String): Posts.Topic = Posts.Topic().also {
        it.id = server.store().nextId("topic")
        it.name = name
        it.createTime = System.currentTimeMillis()
        server.store().posts.topics[it.id] = it
    }

    private fun post(vararg topics: Posts.Topic): Posts.Post = Posts.Post().also {
        it.id = server.store().nextId("dynamic")
        it.userId = me.id
        it.content = "post ${it.id}"
        // Adding the id to the creation time makes every later post newer, even within the same
        // millisecond, so the newest post is well defined.
        it.createTime = System.currentTimeMillis() + it.id
        for (t in topics) it.topicIds.add(t.id)
        server.store().posts.dynamics[it.id] = it
    }

    @Test
    fun cardsAndEntriesOpenTheirPages() {
        // travel has a post and food has none, so the hot-topic card opens travel.
        val travel = topic("travel")
        topic("food")
        post(travel)
        val newest = post()
        val find = openDiscover()
        val cards: List<FindCard> = find.mAdapter.data.map { it!! }
        assertTrue(cards.any { it.type == "BOTTLE" })

        val wall = tapCard(find, "CP墙")
        assertEquals(OtherDynamicPage::class.java.name, wall.component!!.className)
        assertEquals("fragment_type_2_wall", wall.getStringExtra("type"))
        val web = tapCard(find, "社区公约")
        assertEquals(HtmlPage::class.java.name, web.component!!.className)
        // The community rules card opens an HtmlPage whose content is the agreement page under the
        // server's base URL.
        assertEquals(server.baseUrl() + "static/user_agreement.html", web.getStringExtra("content"))

        val topicList = tapCard(find, "热门话题")
        assertEquals(TopicDynamicListPage::class.java.name, topicList.component!!.className)
        assertEquals(travel.id, topicList.getLongExtra("content", -1))
        val detail = tapCard(find, "最新动态")
        assertEquals(DynamicDetailPage::class.java.name, detail.component!!.className)
        assertEquals(newest.id, detail.getLongExtra("id", -1))
        // BottlePage is checked by class name as a string, without importing the class.
        assertEquals("com.ralvovio.monster.page.bottle.BottlePage", tapCard(find, "漂流瓶").component!!.className)
        find.ll_sign.performClick()
        assertEquals(SignPage::class.java.name, started().component!!.className)
        find.ll_rank.performClick()
        assertEquals(RankPage::class.java.name, started().component!!.className)
        find.ll_open_vip.performClick()
        // The VIP entry's target is checked only by its type extra.
        assertEquals("open_vip", started().getStringExtra("type"))
    }

    @Test
    fun settingStealthLeavesTheOnlineList() {
        // Setting the other user active one second ago puts them in the online list next to "me".
        FindTestKit.user(server, "other", "13900000001").lastActive = System.currentTimeMillis() - 1000
        val find = openDiscover()
        assertEquals(listOf("me", "other"), find.mOnlineUserAdapter.data.map { it!!.user.name })
        assertEquals("在线", find.tv_online_status.text)

        find.ll_set_online_status.performClick()
        // The status popup's offline item switches "me" to stealth.
        find.popupWindow.contentView.findViewById<android.view.View>(com.ralvovio.monster.R.id.ll_offline).performClick()
        waitUntil("the list without me") { find.mOnlineUserAdapter.data.map { it!!.user.name } == listOf("other") }
        assertEquals("隐身", find.tv_online_status.text)
        // The store now holds the stealth state for "me".
        assertEquals("user_stealth", server.store().signs.onlineState(me.id))
    }
}
