/*
 * Runs the gift flow end to end against the shared server store. Helpers write a text post
 * straight into the store, open its DynamicDetailPage by id and tap the post's button to raise the
 * GiftFragment sheet, which lists three gifts. The first test recharges 60 diamonds with the
 * Alipay test switch on and sends three of the 10-diamond gift. It then signs the author in to
 * check the gift count, the received-gifts page, the message tab's gift count and the thanks
 * message. The others check that a send beyond the balance is refused without a charge, and that a
 * 520-diamond gift puts only that post on the CP wall.
 */
package com.ralvovio.monster.page.gift

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.AlipayForTests
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.page.props.PropsTestSupport
import com.ralvovio.monster.page.adapter.index.IndexMultiAdapter
import com.ralvovio.monster.page.dynamic.DynamicDetailPage
import com.ralvovio.monster.page.dynamic.OtherDynamicPage
import com.ralvovio.monster.page.fragment.MessageFragment
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.props.RechargeDiamondsPage
import kotlinx.android.synthetic.main.main_layout.*
import kotlinx.android.synthetic.main.send_gift_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.Posts
import server.User

/** Sending a gift on a post (GiftFragment), the post's received gifts and thanks (ReceiveGiftPage). */
@RunWith(RobolectricTestRunner::class)
class GiftTest : PropsTestSupport() {

    /** a text post by author, as published */
    private fun post(author: User): Posts.Post = synchronized(server.store()) {
        // The id comes from the store's dynamic counter, and the post is stored under it inside
        // the lock, so openPost can find it by that id. lastUpdateTime equals createTime, as on a
        // fresh post.
        Posts.Post().apply {
            id = server.store().nextId("dynamic")
            userId = author.id
            content = "post"
            createTime = System.currentTimeMillis()
            lastUpdateTime = createTime
            server.store().posts.dynamics[id] = this
        }
    }

    /** the post's detail page, opened by its id as a notice opens it */
    private fun openPost(post: Posts.Post): DynamicDetailPage {
        // This only starts the navigation; the page is then built from the intent started()
        // returns, so the two calls must stay in this order.
        Navigation.toDynamicDetailPage("no_dynamic", null, post.id)
        val page = Robolectric.buildActivity(DynamicDetailPage::class.java, started()).setup().get()
        // The post row is bound once the adapter has an item. Tapping earlier would find no view
        // holder.
        waitUntil { rows(page).adapter!!.itemCount > 0 }
        return page
    }

    /** the gift sheet, as the post's gift button opens it */
    private fun giftSheet(post: Posts.Post): GiftFragment {
        val page = openPost(post)
        tapRow(rows(page), 0, R.id.btn_ink_show) // no gifts yet: the hint's button
        waitUntil { page.supportFragmentManager.fragments.any { it is GiftFragment } }
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<GiftFragment>().single()
        // The tests tap rows 1 and 2 by position, so all three gifts must be listed before the
        // sheet is returned.
        waitUntil { sheet.mAdapter.itemCount == 3 }
        return sheet
    }

    private fun rows(page: Activity) = page.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun giftOnAPostChargesTheSenderShowsInThePostsGiftsAndIsThanked() {
        val author = user("13800000021")
        val sender = signIn(user("13800000022"))
        // Payment succeeds only while this switch is on. The finally turns it off, so a failing
        // wait cannot leave later tests paying.
        AlipayForTests.paid(true)
        try {
            val recharge = Robolectric.buildActivity(RechargeDiamondsPage::class.java).setup().get()
            waitUntil { recharge.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 3 }
            recharge.findViewById<TextView>(R.id.btn_submit).performClick() // the first pack: 60 diamonds
            waitUntil { recharge.findViewById<TextView>(R.id.tv_diamond_balance).text == "钻石余额：60" }
        } finally {
            AlipayForTests.paid(false)
        }

        val post = post(author)
        val sheet = giftSheet(post)
        assertEquals("余额：60钻石", sheet.tv_diamond_balance.text)
        tapRow(sheet.rv_gift, 1) // 玫瑰, 10 diamonds
        // Two plus taps raise the count from 1 to 3, so the send costs 3 × 10 = 30 and the
        // 60-diamond balance drops to 30.
        sheet.tv_plus.performClick()
        sheet.tv_plus.performClick()
        sheet.btn_send.performClick()
        // The sheet closes itself after a successful send. Waiting for that lets the balance check
        // below see the charge.
        waitUntil { sheet.isRemoving || !sheet.isAdded }
        assertEquals(30, sender.diamonds)

        // the author opens the post: one sender in its gifts, and its received gifts
        signIn(author)
        val detail = openPost(post)
        val giftCount = row(rows(detail), 0).findViewById<TextView>(R.id.tv_gift_count)
        assertTrue(giftCount.isShown)
        assertEquals("1人送礼", giftCount.text)
        tapRow(rows(detail), 0, R.id.btn_receive)
        val gifts = Robolectric.buildActivity(ReceiveGiftPage::class.java, started()).setup().get()
        waitUntil { rows(gifts).adapter!!.itemCount == 1 }
        val row = row(rows(gifts), 0)
        assertEquals("通过动态赠送了玫瑰", row.findViewById<TextView>(R.id.tv_from_gift).text)
        assertEquals("X3", row.findViewById<TextView>(R.id.tv_gift_count).text)

        // and thanks the sender from the message tab's gifts received, whose count it clears
        imLogin(author)
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        // Tab 3 is the message tab, and its fragment is fetched from the pager adapter at that
        // same index.
        main.viewPager.currentItem = 3
        val messages = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(3) as MessageFragment
        waitUntil { messages.view?.findViewById<TextView>(R.id.tv_gift_msg_count)?.isShown == true }
        messages.requireView().findViewById<View>(R.id.ll_gifts).performClick()
        // Opening the received gifts clears the unread gift count at once, so no wait comes before
        // this check.
        assertEquals(View.GONE, messages.requireView().findViewById<View>(R.id.tv_gift_msg_count).visibility)
        val all = Robolectric.buildActivity(ReceiveGiftPage::class.java, started()).setup().get()
        waitUntil { rows(all).adapter!!.itemCount == 1 }
        tapRow(rows(all), 0, R.id.tv_thank)
        // The thanks goes out as an IM message from the author to the sender, so the sender's
        // history with the author is polled for its text.
        waitUntil { im("im/history", sender.id, "peer" to author.id).contains("谢谢你送的礼物~") }
        assertTrue(row(rows(all), 0).findViewById<TextView>(R.id.tv_thanked).isShown)
    }

    @Test
    fun giftBeyondTheBalanceIsRefused() {
        val author = user("13800000023")
        // Five diamonds is below the 10-diamond gift, so the send must fail.
        val sender = signIn(user("13800000024")).apply { diamonds = 5 }
        val post = post(author)
        val sheet = giftSheet(post)
        tapRow(sheet.rv_gift, 1) // 10 diamonds
        sheet.btn_send.performClick()
        waitUntil { dialogText() == "钻石余额不足，请先充值" }
        // A refused send leaves the balance and the post's gift count untouched, and the sheet
        // stays open.
        assertEquals(5, sender.diamonds)
        assertEquals(0, server.store().props.giftCount(post.id))
        assertTrue(sheet.isAdded)
    }

    @Test
    fun aGiftWorth520DiamondsPutsThePostOnTheCpWall() {
        val post = post(user("13800000025"))
        // A second post with no gifts checks that the wall lists only the gifted post.
        post(user("13800000026")) // no gifts: not on the wall
        signIn(user("13800000027")).apply { diamonds = 520 }
        val sheet = giftSheet(post)
        tapRow(sheet.rv_gift, 2) // 城堡, 520 diamonds
        sheet.btn_send.performClick()
        waitUntil { sheet.isRemoving || !sheet.isAdded }

        Navigation.toOtherDynamic("fragment_type_2_wall", "CP墙")
        val wall = Robolectric.buildActivity(OtherDynamicPage::class.java, started()).setup().get()
        waitUntil { rows(wall).adapter!!.itemCount > 0 }
        // The wall's adapter data, mapped to post ids, must hold exactly the gifted post.
        assertEquals(listOf(post.id), (rows(wall).adapter as IndexMultiAdapter).data.map { it.dynamic!!.id })
    }
}
