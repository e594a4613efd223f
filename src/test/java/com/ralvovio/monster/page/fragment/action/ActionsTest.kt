/*
 * Drives the feed's more-actions button and checks the outcome in the shared store. The first test
 * publishes two posts as the signed-in user and deletes the newest from the ActionDCFragment
 * sheet. The second has another user publish, then picks the first reason in ReportFragment and
 * submits it. Each store read is made while holding the store's lock.
 */
package com.ralvovio.monster.page.fragment.action

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.dynamic.PostsTestSupport
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The more-actions sheet of a post in the feed: delete one's own post, report another's. */
@RunWith(RobolectricTestRunner::class)
class ActionsTest : PostsTestSupport() {

    /**
     * Taps the more icon of the row bound at adapter position row. If that row is not bound yet,
     * the !! throws, so callers first wait for the feed's contents.
     */
    private fun more(feed: DynamicFragment, row: Int) =
        feed.mRecyclerView.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_more).performClick()

    @Test
    fun deletingOnesPostRemovesItFromTheFeed() {
        val me = user("me")
        publish(me, "keep")
        val gone = publish(me, "delete me")
        val latest = feeds()[0]
        // The feed lists newest first, so the post published last is row 0, which is the row the
        // more tap below targets.
        waitUntil("the feed") { contents(latest) == listOf("delete me", "keep") }

        more(latest, 0)
        waitUntil("the sheet") { latest.childFragmentManager.fragments.any { it is ActionDCFragment } }
        val sheet = latest.childFragmentManager.fragments.filterIsInstance<ActionDCFragment>().single()
        sheet.requireView().findViewById<View>(R.id.ll_delete_dynamic).performClick()
        waitUntil("the refreshed feed") { contents(latest) == listOf("keep") }
        // The deleted post's own object must read visibility 0 afterwards. It is read under the
        // store's lock, as the waits do.
        assertEquals(0, synchronized(store) { gone.visibility })
    }

    @Test
    fun reportingAPostReachesTheReportList() {
        val post = publish(user("ann"), "spam")
        val me = user("me")
        login(me)
        val latest = feeds()[0]
        waitUntil("the feed") { contents(latest).isNotEmpty() }

        more(latest, 0)
        waitUntil("the report sheet") { latest.childFragmentManager.fragments.any { it is ReportFragment } }
        val sheet = latest.childFragmentManager.fragments.filterIsInstance<ReportFragment>().single()
        val reasons = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the reasons") { reasons.findViewHolderForAdapterPosition(0) != null }
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        sheet.requireView().findViewById<View>(R.id.tv_submit).performClick()
        waitUntil("the report") { synchronized(store) { store.posts.reports.isNotEmpty() } }

        val report = store.posts.reports.single()
        // Type 0 is the report kind this sheet sends for a post. The target is the post, the
        // reporter is the signed-in user and the passive user is the post's author.
        assertEquals(listOf(0L, post.id, me.id, post.userId), listOf(report.type.toLong(), report.targetId, report.reporterId, report.passiveUserId))
        assertEquals(sheet.reason, report.reason)
    }
}
