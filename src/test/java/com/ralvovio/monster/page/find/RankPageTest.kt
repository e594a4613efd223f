/*
 * Checks RankPage's check-in rankings against check-ins written into the store for users made just
 * for each test. It waits for the page's default experience ranking and then switches to the
 * streak ranking and to the total ranking, comparing the rows in the order they are shown.
 */
package com.ralvovio.monster.page.find

import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.find.FindTestKit.waitUntil
import kotlinx.android.synthetic.main.rank_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** The ranking: RankPage (from Discover's rank entry), computed from the stored check-ins. */
@RunWith(RobolectricTestRunner::class)
class RankPageTest : SignedInAsMe() {

    /** a user who checked in on these days (days before today) */
    private fun checkedIn(name: String, phone: String, vararg daysAgo: Long) {
        val u = FindTestKit.user(server, name, phone)
        // Each check-in is stored for today minus d days, so 0 is today.
        for (d in daysAgo) server.store().signs.sign(u, LocalDate.now().minusDays(d), 0)
    }

    /**
     * Reads only laid-out children, joining name and rank text per row in display order.
     */
    private fun rows(page: RankPage): List<String> = (0 until page.recycler_view.childCount).map {
        val row = page.recycler_view.getChildAt(it)
        row.findViewById<TextView>(R.id.tv_name).text.toString() + " " +
                row.findViewById<TextView>(R.id.tv_rank_description).text
    }

    @Test
    fun theSignRankingOrdersUsersByTheirCheckIns() {
        checkedIn("two", "13900000001", 0, 1)
        checkedIn("three", "13900000002", 0, 1, 2)
        // Days 0, 5, 6 and 7 give a streak of only 1, since day 1 is missing, but a total of 4, so
        // this user ranks last by streak and first by total.
        checkedIn("oneOfFour", "13900000003", 0, 5, 6, 7)
        val page = Robolectric.buildActivity(RankPage::class.java).setup().get()
        // The experience ranking loads first; switching rankings before it arrives would race with
        // its answer.
        waitUntil("the experience ranking") { page.mModel.userRanks.value != null }

        page.rb_rank_sign.performClick()
        waitUntil("the sign ranking") { rows(page).firstOrNull()?.contains("连续签到") == true }
        assertEquals(listOf("three 连续签到3天", "two 连续签到2天", "oneOfFour 连续签到1天"), rows(page))

        page.rb_rank_all_sign.performClick()
        waitUntil("the total ranking") { rows(page).firstOrNull()?.contains("累计签到") == true }
        assertEquals(listOf("oneOfFour 累计签到4天", "three 累计签到3天", "two 累计签到2天"), rows(page))
    }
}
