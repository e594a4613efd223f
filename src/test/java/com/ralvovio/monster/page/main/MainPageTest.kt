/*
 * Opens MainPage for a signed-in user against version data in the store. A newer version with the
 * flag set shows the update dialog. After that the five tabs switch, and a second tap on the first
 * tab refreshes its card list. A newer version whose file is missing opens its download address in
 * the browser. With no version set, no dialog shows, and the message tab's badge sums the unread
 * notices.
 */
package com.ralvovio.monster.page.main

import android.view.View
import android.widget.TextView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The main page: its five tabs, the update check and the message tab's badge. */
@RunWith(RobolectricTestRunner::class)
class MainPageTest : SignedInTest() {

    @Test
    fun tabsSwitchADoubleTapRefreshesAndANewerVersionShowsTheUpdateDialog() {
        signIn(user("小明"))
        // The store reports 1065 as the latest version. With the flag true, the dialog shows the
        // focus_update_title text checked below.
        store.mine.setVersion(1065, "1.6.5", true)
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        waitUntil("the update dialog") { shownViews().any { it.id == R.id.btn_up_data } }
        assertTrue(shownText(main.getString(R.string.focus_update_title)))

        // Tabs are tapped from last to first so each tap moves the pager, ending on tab 0.
        for (tab in listOf(4, 3, 2, 1, 0)) {
            main.main_viewpager_tab.getTabAt(tab).performClick()
            assertEquals(tab, main.viewPager.currentItem)
        }
        val card = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(0).requireView()
        val refresh = card.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        // Waiting for the first load to finish means a later state other than None can come only
        // from the double tap.
        waitUntil("the card list loaded") { refresh.state == RefreshState.None }
        repeat(2) { main.main_viewpager_tab.getTabAt(0).performClick() }
        waitUntil("the refresh after a double tap") { refresh.state != RefreshState.None }
    }

    @Test
    fun anUpdateWhoseFileIsMissingOpensItsAddressInTheBrowser() {
        signIn(user("小明"))
        store.mine.setVersion(1065, "1.6.5", false)
        // The download URL is a path the server does not serve. Tapping the update button
        // therefore starts an ACTION_VIEW intent for it.
        synchronized(store) { store.mine.version.addProperty("downloadUrl", "static/missing.apk") }
        Robolectric.buildActivity(MainPage::class.java).setup()
        waitUntil("the update dialog") { shownViews().any { it.id == R.id.btn_up_data } }
        val opened = com.ralvovio.monster.page.startedBy { shownViews().first { it.id == R.id.btn_up_data }.performClick() }
        assertEquals(android.content.Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("/static/missing.apk"))
    }

    @Test
    fun anOlderVersionShowsNoDialogAndTheBadgeCountsUnreadNotices() {
        val me = signIn(user("小明"))
        // Two like notices and one hey notice, so the badge shows 3.
        repeat(2) { store.addUnread(me.id, "like") }
        store.addUnread(me.id, "hey")
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        val badge = main.main_viewpager_tab.getTabAt(3).findViewById<TextView>(R.id.tv_count)
        main.main_viewpager_tab.getTabAt(3).performClick() // the message tab asks for the counts when shown
        waitUntil("the badge") { badge.visibility == View.VISIBLE }
        assertEquals("3", badge.text.toString())
        assertFalse(shownViews().any { it.id == R.id.btn_up_data })
    }
}
