package com.ralvovio.monster.page.main

import com.google.gson.Gson
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.page.props.MallMainPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** Visitor records: a visit to a home page shows in the visited VIP's list; a non-VIP is offered the mall. */
@RunWith(RobolectricTestRunner::class)
class UserVisitorRecordPageTest : SignedInTest() {

    @Test
    fun aVisitToAHomePageShowsInThatVipsVisitorList() {
        // VIP time one day ahead (86,400,000 ms) is what makes the host a VIP at test time; the
        // second test sets none.
        val host = user("主人") { vipTime = System.currentTimeMillis() + 86_400_000L }
        signIn(user("访客"))
        // The server's user goes through the server's JSON and is parsed as the app's User, so
        // navigation gets the shape the app reads.
        Navigation.toOtherHomePage(Gson().fromJson(StubServer.GSON.toJson(host), User::class.java))
        // Navigation only starts the page from the application. The activity is built from the
        // intent that started() caught, so its extras reach OtherHomePage.
        Robolectric.buildActivity(OtherHomePage::class.java, started()).setup()
        waitUntil("the visit") { store.visitsOf(host.id).isNotEmpty() }

        signIn(host)
        Robolectric.buildActivity(UserVisitorRecordPage::class.java).setup()
        waitUntil("the visitor's row") { shownText("访客") }
    }

    @Test
    fun aNonVipIsOfferedTheMall() {
        signIn(user("小明"))
        Robolectric.buildActivity(UserVisitorRecordPage::class.java).setup()
        shownViews().first { it.id == R.id.tv_confirm }.performClick()
        val mall = started()!!
        assertEquals(MallMainPage::class.java.name, mall.component?.className)
        assertEquals("open_vip", mall.getStringExtra("type"))
    }
}
