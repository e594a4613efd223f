/*
 * Checks that payments ending unpaid change nothing except the order record. One test recharges
 * diamonds on RechargeDiamondsPage; the other buys a VIP pack from the mall's VIP tab through the
 * PayFragment sheet. Each test signs in a fresh user with no diamonds, waits for the packs to
 * load, submits, and waits for the give_up_pay toast before checking the store.
 */
package com.ralvovio.monster.page.props

import android.content.Intent
import android.view.View
import android.widget.Button
import com.ralvovio.monster.R
import com.ralvovio.monster.page.bottomsheet.PayFragment
import com.ralvovio.monster.page.props.ft.OpenVipFragment
import kotlinx.android.synthetic.main.recharge_diamond_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Paying for diamonds and VIP through the Alipay stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class RechargeDiamondsPageTest : PropsTestSupport() {

    @Test
    fun rechargeEndsUnpaidAndTheBalanceStays() {
        val me = signIn(user("13800000011"))
        val page = Robolectric.buildActivity(RechargeDiamondsPage::class.java).setup().get()
        waitUntil { page.recycler_view.adapter!!.itemCount == 3 }
        assertEquals("钻石余额：0", page.tv_diamond_balance.text)
        // Row 1, the second pack, sets the submit button to that pack's price, here 30.
        tapRow(page.recycler_view, 1)
        assertEquals("确认充值（¥30）", page.btn_submit.text)

        page.btn_submit.performClick()
        waitUntil { toastText() == page.getString(R.string.give_up_pay) }
        // The store keeps one order for this user, marked false as unpaid, and the balance stays 0
        // on both the server and the page.
        assertEquals(mapOf(12L to false), server.store().props.orders(me.id))
        assertEquals(0, me.diamonds)
        assertEquals("钻石余额：0", page.tv_diamond_balance.text)
    }

    @Test
    fun vipPackFromTheMallEndsUnpaid() {
        val me = signIn(user("13800000012"))
        val mall = Robolectric.buildActivity(MallMainPage::class.java,
            Intent(RuntimeEnvironment.getApplication(), MallMainPage::class.java).putExtra("type", "open_vip")).setup().get()
        val vip = mall.supportFragmentManager.fragments.filterIsInstance<OpenVipFragment>().single()
        waitUntil { vip.mAdapter.itemCount == 2 }
        vip.requireView().findViewById<View>(R.id.btn_submit).performClick()
        // Submitting opens PayFragment as a child of the VIP fragment, so the wait is on the child
        // fragment list.
        waitUntil { vip.childFragmentManager.fragments.isNotEmpty() }
        val pay = vip.childFragmentManager.fragments.filterIsInstance<PayFragment>().single()
        pay.requireView().findViewById<Button>(R.id.btn_pay).performClick()
        waitUntil { toastText() == mall.getString(R.string.give_up_pay) }
        assertEquals(mapOf(21L to false), server.store().props.orders(me.id))
        assertEquals(0L, me.vipTime)
    }
}
