/*
 * Tests a post's detail page against the test server started by PostsTestSupport. Posts and
 * comments are created through the app's own DynamicModel as logged-in users, and the detail is
 * then opened through Navigation with the entity the app would receive. The tests cover comment
 * paging at twenty per page, a gift reloading the detail, commenting, liking a comment, replying,
 * collecting the post, and refusing a post whose visibility is 0. Pages are built from the intents
 * the app starts, and each check waits on the main looper until the answer arrives.
 */
package com.ralvovio.monster.page.dynamic

import android.view.View
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.gift.GiftFragment
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import kotlinx.android.synthetic.main.list_layout_toolbar.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A post's detail: its comments and their paging, commenting and replying, collecting, a deleted post. */
@RunWith(RobolectricTestRunner::class)
class DetailTest : PostsTestSupport() {

    /**
     * Reduces the comment adapter to its texts, so ordering and paging can be compared as plain
     * lists.
     */
    private fun DynamicDetailPage.comments() = mCommentAdapter.data.map { it.content }

    /**
     * Navigation only starts the activity; started() then builds DynamicDetailPage from that very
     * intent, so the page receives the entity's extras.
     */
    private fun openDetail(post: server.Posts.Post, viewer: server.User): DynamicDetailPage {
        Navigation.toDynamicDetailPage("dynamic_new", entity(post, viewer))
        return started(DynamicDetailPage::class.java)
    }

    @Test
    fun theDetailShowsThePostWithItsCommentsAndPagesThem() {
        val ann = user("ann")
        val bob = user("bob")
        val post = publish(ann, "hello world")
        // Twenty-three comments: a first page of 20 plus 3 on the next, so both the page size and
        // the load-more step are visible.
        for (i in 1..23) comment(bob, post, "c$i")
        login(ann)
        val page = openDetail(post, ann)
        waitUntil("the first comments") { page.comments().size == 20 }
        assertEquals((1..20).map { "c$it" }, page.comments())
        assertTrue(find(page.recycler_view) { it is TextView && it.text.toString() == "hello world" } != null)

        synchronized(store) { ann.diamonds = 1 } // a gift on the post (the sheet's first, 1 diamond) reloads the detail
        find(page.recycler_view) { it.id == R.id.btn_ink_show }!!.performClick()
        waitUntil("the gift sheet") { page.supportFragmentManager.fragments.any { it is GiftFragment } }
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<GiftFragment>().single()
        // The gift sheet lists three gifts once loaded, and its send button sends the first one,
        // which the single diamond pays for.
        waitUntil("the gifts") { sheet.mAdapter.itemCount == 3 }
        sheet.requireView().findViewById<View>(R.id.btn_send).performClick()
        // A gift count of 1 on the post row shows the detail was fetched again after the gift.
        waitUntil("the detail after the gift") { page.mAdapter.data[0].dynamic!!.giftCount == 1 }
        assertEquals((1..20).map { "c$it" }, page.comments()) // the first page again, not the comments after it

        // Loading more appends the remaining 3 comments, 20 + 3 = 23, with c23 last.
        page.swipe_refresh.autoLoadMore()
        waitUntil("the next comments") { page.comments().size == 23 }
        assertEquals("c23", page.comments().last())
    }

    @Test
    fun aCommentAndAReplyShowOnTheDetailAndInTheReplySheet() {
        val ann = user("ann")
        val post = publish(ann, "hello world")
        login(user("bob"))
        // The viewer is bob, the last active user, so the detail is shaped for him rather than for
        // the author.
        val page = openDetail(post, store.activeUsers().last())
        // Opening the detail raises the stored page views to 1, which shows the page's request
        // reached the server.
        waitUntil("the detail") { synchronized(store) { post.pageViews == 1 } }

        page.et_comment_content.performClick()
        val commentPage = started(CommentPage::class.java)
        commentPage.findViewById<android.widget.EditText>(R.id.et_comment_content).setText("nice post")
        commentPage.findViewById<TextView>(R.id.tv_send).performClick()
        waitUntil("the comment") { page.comments() == listOf("nice post") }
        // CommentPage finishes after a successful send, returning to the detail.
        assertTrue(commentPage.isFinishing)

        // The first like button found in the list is the comment's, and tapping it stores one like
        // on the only comment.
        find(page.recycler_view) { it.id == R.id.btn_like }!!.performClick()
        waitUntil("the comment's like") { synchronized(store) { store.posts.comments.values.single().likes.size == 1 } }
        page.mCommentAdapter.notifyDataSetChanged() // bound again, as when scrolled back on
        // Running the main looper 100 ms past the rebind gives the like button time to apply its
        // checked state before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue((page.mCommentAdapter.getViewByPosition(0, R.id.btn_like) as com.sackcentury.shinebuttonlib.ShineButton).isChecked)

        page.recycler_view.scrollToPosition(1) // the comments row, under the post
        waitUntil("the comments row") { page.recycler_view.findViewHolderForAdapterPosition(1) != null }
        // Clicking the comment's row opens CommentPage again, this time as a reply to that
        // comment.
        clickText(page.recycler_view, "nice post")
        val replyPage = started(CommentPage::class.java)
        replyPage.findViewById<android.widget.EditText>(R.id.et_comment_content).setText("thanks")
        replyPage.findViewById<TextView>(R.id.tv_send).performClick()
        // The reply shows on the parent comment as a reply count of 1 and as its child comment's
        // text.
        waitUntil("the reply") { page.mCommentAdapter.data[0].replayCount == 1 }
        assertEquals("thanks", page.mCommentAdapter.data[0].childComment.content)

        // Clicking the comment's text view opens the reply sheet instead of a new reply page.
        clickText(page.recycler_view, "nice post", R.id.tv_comment_content)
        waitUntil("the reply sheet") { page.supportFragmentManager.fragments.any { it is ChildCommentFt } }
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<ChildCommentFt>().single()
        // The sheet lists the parent comment first and then its reply.
        waitUntil("the replies") { sheet.mAdapter.data.size == 2 }
        assertEquals(listOf("nice post", "thanks"), sheet.mAdapter.data.map { it.content })
    }

    @Test
    fun collectingThePostPutsItInTheCollectedList() {
        val post = publish(user("ann"), "keep me")
        val me = user("me")
        login(me)
        val page = openDetail(post, me)
        // A footer and a bound first row mean the server's answer has been laid out, so the row's
        // buttons exist.
        waitUntil("the detail's answer laid out") { page.mAdapter.footerLayoutCount > 0 && page.recycler_view.findViewHolderForAdapterPosition(0) != null }
        val row = page.recycler_view.findViewHolderForAdapterPosition(0)!!.itemView
        assertNull(row.findViewById<android.view.View>(R.id.dynamic_like_img)) // a text post's row has one footer: the other row type's stays out
        // The post's like button is the one that collects, and the stored collects are keyed by
        // the viewer's id.
        row.findViewById<android.view.View>(R.id.post_like_btn).performClick()
        waitUntil("the collect") { synchronized(store) { post.collects.containsKey(me.id) } }

        // The collected-posts page holds one DynamicFragment whose list is fetched from the
        // server.
        val collected = Robolectric.buildActivity(MyCollectDynamicPage::class.java).setup().get()
        val list = collected.supportFragmentManager.fragments.filterIsInstance<DynamicFragment>().single()
        waitUntil("the collected list") { list.mAdapter.data.isNotEmpty() }
        assertEquals("keep me", (list.mAdapter.data[0] as MultiDynamicEntity).dynamic!!.content)
    }

    @Test
    fun aDeletedPostIsRefusedForANormalUser() {
        val post = publish(user("ann"), "gone")
        // Visibility 0 marks the stored post as deleted.
        synchronized(store) { post.visibility = 0 }
        val me = user("me")
        login(me)
        Navigation.toDynamicDetailPage("dynamic_new", entity(post, me))
        // Navigation opens no detail page for the deleted post; it shows the deleted-post toast
        // instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dynamic_delete), lastToast())
    }
}
