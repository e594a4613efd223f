package com.ralvovio.monster.page.main.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.dynamic.PostsTestSupport
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The feed job: MainPage's first tab, its three DynamicFragments against the posts the server holds. */
@RunWith(RobolectricTestRunner::class)
class FeedTest : PostsTestSupport() {


    @Test
    fun latestIsNewestFirstFollowingHoldsFollowedUsersAndASecondPageContinues() {
        val ann = user("ann")
        val bob = user("bob")
        val me = user("me")
        // There are 21 posts with alternating authors: even numbers are ann's (2 to 20) and odd
        // numbers are bob's. So a first page of 20 holds posts 21 down to 2, and post 1 is left
        // for the second page.
        for (i in 1..21) publish(if (i % 2 == 0) ann else bob, "post $i")
        // The store is also read on the server's threads, so the write holds its lock. me follows
        // only ann, with the value 1.
        synchronized(store) { store.follows[me.id] = mutableMapOf(ann.id to 1L) }
        login(me)

        val (latest, following) = feeds()
        waitUntil("the latest feed") { contents(latest).size == 20 }
        assertEquals((21 downTo 2).map { "post $it" }, contents(latest))
        tab.mViewPager.currentItem = 1
        waitUntil("the following feed") { contents(following).isNotEmpty() }
        // The following feed must hold only ann's posts, the even numbers 20 down to 2, still
        // newest first.
        assertEquals((20 downTo 2 step 2).map { "post $it" }, contents(following))

        // autoLoadMore asks the refresh layout for the next page. The one post left, post 1, must
        // be appended at the end, which makes 21 rows.
        latest.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore()
        waitUntil("the second page") { contents(latest).size == 21 }
        assertEquals("post 1", contents(latest).last())
    }

    @Test
    fun likeTogglesTheCount() {
        val ann = user("ann")
        val post = publish(ann, "like me")
        login(user("me"))
        val latest = feeds()[0]
        waitUntil("the feed") { contents(latest).isNotEmpty() }
        // The row is taken once and reused, so both clicks and the count read act on the same item
        // view.
        val row = latest.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<android.view.View>(R.id.like_shine_button).performClick()
        // The wait is on the server's like set, not the view, so it proves the request reached the
        // store before the count is read.
        waitUntil("the like") { synchronized(store) { post.likes.size == 1 } }
        assertEquals("1", row.findViewById<TextView>(R.id.tv_like).text.toString())
        row.findViewById<android.view.View>(R.id.like_shine_button).performClick()
        waitUntil("the unlike") { synchronized(store) { post.likes.isEmpty() } }
    }

    @Test
    fun aPostOfType5IsDrawnAsContentThisVersionCantShow() {
        val post = publish(user("ann"), "matched")
        // The type is changed after publishing, under the store's lock. The feed then serves a
        // post of type 5, whose content area must hold only the no-compatible tip.
        synchronized(store) { post.type = 5 }
        login(user("me"))
        val latest = feeds()[0]
        waitUntil("the feed") { contents(latest).isNotEmpty() }
        val row = latest.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf(latest.getString(R.string.no_compatible_tip)), com.ralvovio.monster.page.texts(row.findViewById(R.id.tv_result_content)))
    }

    @Test
    fun aFeedWithOnlyAVideoUnderReviewShowsTheEmptyState() {
        val me = user("me")
        login(me)
        val model = DynamicModel()
        // The publish goes through the app's own DynamicModel, so the server stores the post as it
        // would a real upload. The test then requires visibility 11 and expects the feed to show
        // no rows.
        model.dynamicPublish(3, "my video", "{\"width\":16,\"height\":9}", 5, "http://127.0.0.1/v.mp4", "", "", "", "", false, "", "")
        await(model.dynamicPublishResult)
        assertEquals(11, posts().single().visibility)
        val latest = feeds()[0]
        val state = latest.requireView().findViewById<MultiStateView>(R.id.multiStateView)
        // 2 is the viewState these tests treat as the empty state.
        waitUntil("the empty state") { state.viewState == 2 }
    }

    @Test
    fun anEmptyLatestFeedPulledDownShowsAPostPublishedSince() {
        val me = user("me")
        login(me)
        val latest = feeds()[0]
        val state = latest.requireView().findViewById<MultiStateView>(R.id.multiStateView)
        waitUntil("the empty state") { state.viewState == 2 }
        // The post is published only after the empty state shows, so it can reach the list only
        // through the pull-down reload.
        publish(user("ann"), "new post")
        login(me)
        // The pull uses real touch events, so the refresh layout's own gesture handling starts the
        // reload.
        pullDown(latest.requireView())
        waitUntil("the post") { contents(latest) == listOf("new post") }
    }

    /** A finger drags down [view] from near its top, 16 moves 16 ms apart, through the views' own touch handling. */
    private fun pullDown(view: View) {
        // Every event shares one down time, which makes the events a single gesture.
        val down = SystemClock.uptimeMillis()
        for (i in 0..16) {
            // i = 0 is the DOWN event and i = 16 is the UP event, with 15 MOVE events between
            // them.
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 16 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // y starts at 40 and grows by 25 px a step, so the finger is 400 px lower at the UP
            // event. x stays at the view's horizontal centre.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, 40f + i * 25, 0))
            // Advancing the main looper 16 ms after each event lets the layout run its posted
            // callbacks and animation between moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }
}
