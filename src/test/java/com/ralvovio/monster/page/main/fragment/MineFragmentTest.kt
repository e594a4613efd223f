/*
 * Checks the Mine tab of MainPage for a signed-in user. It checks the profile fields and counts
 * built from follows and visits seeded on the server, and which page each control starts. It also
 * checks that the portrait's click and long press depend on the user's identity value. Each check
 * signs in first, then opens MainPage on tab 4 through mineTab. mineTab returns only after the
 * shown name matches the server's current name.
 */
package com.ralvovio.monster.page.main.fragment

import android.view.View
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.page.main.UserVisitorRecordPage
import com.ralvovio.monster.page.main.setting.SettingPage
import com.ralvovio.monster.page.review.ManagerPage
import com.ralvovio.monster.page.review.ReviewMainPage
import com.ralvovio.monster.page.user.AttentionPage
import com.ralvovio.monster.page.user.edit.EditUserDataPage
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Mine tab: my stored profile and counts, and the pages it leads to. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : SignedInTest() {

    /** MainPage on its Mine tab, once user/info has answered. */
    private fun mineTab(name: String): View {
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        // Tab 4 is the Mine tab here. Clicking it brings that fragment's views into the page.
        main.main_viewpager_tab.getTabAt(4).performClick()
        // The toolbar's rootView is the whole window, so every Mine view can be found from it.
        val view = main.findViewById<View>(R.id.mine_toolbar).rootView
        // The name serves as the marker: it is renamed on the server after the login, so a match
        // means user/info has answered and the stored copy is not what is shown.
        waitUntil("user/info") { view.findViewById<TextView>(R.id.tv_name).text.toString() == name }
        return view
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheStoredProfileAndCountsAndOpensItsPages() {
        // The still avatar frame is set so that the portrait frame view must be visible.
        val me = user("小明") { signature = "今天也要开心"; emotionalState = "单身"; stillAvatarFrame = "props/img/frame_star.png" }
        signIn(me)
        val a = user("阿甲")
        val b = user("阿乙")
        // me follows a and b (2 following), and a follows me (1 follower), so the two counts are 2
        // and 1.
        store.follows.getOrPut(me.id) { LinkedHashMap() }.apply { put(a.id, 1L); put(b.id, 2L) }
        store.follows.getOrPut(a.id) { LinkedHashMap() }[me.id] = 3L
        // That makes three visits in all, a twice and b once. The total count is asserted as 3 and
        // today's count as 2.
        repeat(2) { store.recordVisit(a.id, me.id) }
        store.recordVisit(b.id, me.id)
        me.name = "小明同学" // changed on the server after the login: the tab shows user/info's answer

        val mine = mineTab("小明同学")
        assertEquals("今天也要开心", text(mine, R.id.tv_signature))
        assertEquals("单身", text(mine, R.id.tv_feeling_status))
        assertEquals("2", text(mine, R.id.tv_attention_count))
        assertEquals("1", text(mine, R.id.tv_passive_attention_count))
        assertEquals("3", text(mine, R.id.tv_all_browse_count))
        assertEquals("2", text(mine, R.id.tv_today_browse_count))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.iv_portrait_frame).visibility)

        val pages = mapOf(
            R.id.tv_attention_count to AttentionPage::class.java, R.id.iv_more to SettingPage::class.java,
            R.id.tv_edit_data to EditUserDataPage::class.java, R.id.ll_today_visitor to UserVisitorRecordPage::class.java
        )
        // Each click must start exactly the page mapped to it. started() takes one intent at a
        // time, so each assertion sees only its own click's start.
        for ((id, page) in pages) {
            mine.findViewById<View>(id).performClick()
            assertEquals(page.name, started()?.component?.className)
        }
    }

    @Test
    fun aReviewerOpensTheReviewPagesAndOnlyTheManagerTheConsole() {
        signIn(user("审核员") { identity = 1 })
        var portrait = mineTab("审核员").findViewById<View>(R.id.user_portrait)
        // started() returns null after waiting 2 s with no start, so the null assertion costs that
        // wait.
        portrait.performLongClick()
        assertNull(started())
        portrait.performClick()
        assertEquals(ReviewMainPage::class.java.name, started()?.component?.className)

        // A second user signs in and a new MainPage is built, so the Mine tab shows identity 21's
        // answer.
        signIn(user("管理员") { identity = 21 })
        portrait = mineTab("管理员").findViewById(R.id.user_portrait)
        portrait.performLongClick()
        assertEquals(ManagerPage::class.java.name, started()?.component?.className)
    }
}
