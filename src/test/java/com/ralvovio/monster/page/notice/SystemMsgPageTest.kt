/*
 * One user publishes a system notice through ManagerModel, then a second user signs in and follows
 * it through the message tab. The badge shows 1, tapping the entry hides it, the notice list shows
 * the content, and the server's unread count for the reader drops to 0. Publishing and loading run
 * in the background, so each step waits on the store or on the views before checking.
 */
package com.ralvovio.monster.page.notice

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.R
import com.ralvovio.monster.model.ManagerModel
import com.ralvovio.monster.page.People
import com.ralvovio.monster.page.fragment.MessageFragment
import com.ralvovio.monster.page.main.MainPage
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A manager's published notice, read by another user under 消息's 系统通知. */
@RunWith(RobolectricTestRunner::class)
class SystemMsgPageTest {

    private val p = People()

    @After
    fun stop() = p.stop()

    @Test
    fun aPublishedNoticeShowsInAnotherUsersNoticesAndItsCountClears() {
        val reader = p.user("Bob")
        p.login(p.user("管理员").also { it.identity = 21 })
        val console = ManagerModel()
        console.sendNotice("公告", "周末停服维护", 1)
        // The reader's system unread count reaching 1 is the sign that the notice has reached the
        // store.
        p.waitUntil("the notice published") { p.store.unread(reader.id, "system") == 1 }

        p.login(reader)
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        // Page 3 of the main pager is the message fragment, as the cast below requires.
        main.viewPager.currentItem = 3
        val messages = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(3) as MessageFragment
        p.waitUntil("the notice counted") { messages.view?.findViewById<TextView>(R.id.tv_system_count)?.text == "1" }
        messages.requireView().findViewById<View>(R.id.ll_system).performClick()
        // The badge hides at once on the tap, before the notice list has loaded.
        assertEquals(View.GONE, messages.requireView().findViewById<View>(R.id.tv_system_count).visibility)

        val notices = p.opened(SystemMsgPage::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        p.waitUntil("the notice listed") { p.rows(notices).size == 1 }
        assertEquals("周末停服维护", p.rows(notices)[0].findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(0, p.store.unread(reader.id, "system"))
    }
}
