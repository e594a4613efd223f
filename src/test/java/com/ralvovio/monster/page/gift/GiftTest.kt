package com.ralvovio.monster.page.gift

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.AlipayForTests
import com.google.gson.Gson
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.IntentType
import com.ralvovio.monster.page.props.PropsTestSupport
import com.ralvovio.monster.page.props.RechargeDiamondsPage
import kotlinx.android.synthetic.main.send_gift_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import server.User

/** Sending a gift on a post (GiftFragment), the post's received gifts and thanks (ReceiveGiftPage). */
@RunWith(RobolectricTestRunner::class)
class GiftTest : PropsTestSupport() {

    private val post = 7L

    /** the gift sheet as a post opens it, for the post's author */
    private fun giftSheet(to: User): GiftFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val author = Gson().fromJson(StubServer.GSON.toJson(to), com.ralvovio.monster.entity.user.User::class.java)
        Navigation.toGift(false, author, GiftFragment.getTYPE_DYNAMIC(), post, host.supportFragmentManager)
        waitUntil { host.supportFragmentManager.fragments.isNotEmpty() }
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<GiftFragment>().single()
        waitUntil { sheet.mAdapter.itemCount == 3 }
        return sheet
    }

    private fun rows(page: ReceiveGiftPage) = page.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun giftOnAPostChargesTheSenderShowsInThePostsGiftsAndIsThanked() {
        val author = user("13800000021")
        val sender = signIn(user("13800000022"))
        AlipayForTests.paid(true)
        try {
            val recharge = Robolectric.buildActivity(RechargeDiamondsPage::class.java).setup().get()
            waitUntil { recharge.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 3 }
            recharge.findViewById<TextView>(R.id.btn_submit).performClick() // the first pack: 60 diamonds
            waitUntil { recharge.findViewById<TextView>(R.id.tv_diamond_balance).text == "钻石余额：60" }
        } finally {
            AlipayForTests.paid(false)
        }

        val sheet = giftSheet(author)
        assertEquals("余额：60钻石", sheet.tv_diamond_balance.text)
        tapRow(sheet.rv_gift, 1) // 玫瑰, 10 diamonds
        sheet.tv_plus.performClick()
        sheet.tv_plus.performClick()
        sheet.btn_send.performClick()
        waitUntil { sheet.isRemoving || !sheet.isAdded }
        assertEquals(30, sender.diamonds)
        assertEquals(3, server.store().props.giftCount(post))

        // the author opens the post's received gifts
        signIn(author)
        Navigation.toReceiveGift("gift_dynamic", post)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val gifts = Robolectric.buildActivity(ReceiveGiftPage::class.java, opened).setup().get()
        waitUntil { rows(gifts).adapter!!.itemCount == 1 }
        val row = row(rows(gifts), 0)
        assertEquals("通过动态赠送了玫瑰", row.findViewById<TextView>(R.id.tv_from_gift).text)
        assertEquals("X3", row.findViewById<TextView>(R.id.tv_gift_count).text)

        // and thanks the sender from the list of all gifts received
        imLogin(author)
        val all = Robolectric.buildActivity(ReceiveGiftPage::class.java, Intent(RuntimeEnvironment.getApplication(), ReceiveGiftPage::class.java)
            .putExtra("type", IntentType.GIFT_MSG).putExtra("id", -1L)).setup().get()
        waitUntil { rows(all).adapter!!.itemCount == 1 }
        tapRow(rows(all), 0, R.id.tv_thank)
        waitUntil { im("im/history", sender.id, "peer" to author.id).contains("谢谢你送的礼物~") }
        assertTrue(row(rows(all), 0).findViewById<TextView>(R.id.tv_thanked).isShown)
    }

    @Test
    fun giftBeyondTheBalanceIsRefused() {
        val author = user("13800000023")
        val sender = signIn(user("13800000024")).apply { diamonds = 5 }
        val sheet = giftSheet(author)
        tapRow(sheet.rv_gift, 1) // 10 diamonds
        sheet.btn_send.performClick()
        waitUntil { dialogText() == "钻石余额不足，请先充值" }
        assertEquals(5, sender.diamonds)
        assertEquals(0, server.store().props.giftCount(post))
        assertTrue(sheet.isAdded)
    }
}
