package com.ralvovio.monster.page.bottle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.page.im.ChatActivity
import com.ralvovio.monster.model.SignModel
import com.ralvovio.monster.page.StandIn
import com.ralvovio.monster.page.latestToast
import com.ralvovio.monster.page.startedBy
import com.ralvovio.monster.page.texts
import com.ralvovio.monster.page.user.InputPage
import com.ralvovio.monster.page.waitFor
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drift bottle: identity, throw, pick, reply, my replies and the switch to a private chat. */
@RunWith(RobolectricTestRunner::class)
class BottleTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own StandIn, and with it a
     * fresh server and reset app state.
     */
    private val standIn = StandIn()
    private val store = standIn.store

    /**
     * Pages left from a finished test may still call this stopped server, which is why latestToast
     * skips connection-failure toasts.
     */
    @After
    fun stop() = standIn.stop()

    /** BottlePage as the Discover tab's BOTTLE card opens it: bottle/user, then Navigation.toBottlePage */
    private fun bottlePage(): BottlePage {
        val model = SignModel()
        var info: BottleUserInfo? = null
        // The observer is attached before the fetch so the answer cannot be missed; observeForever
        // needs no lifecycle owner.
        model.bottleUserInfo.observeForever { info = it }
        model.getBottleUserInfo_2()
        waitFor("bottle/user") { info != null }
        // startedBy captures the Intent because Navigation may start the page from another thread.
        val intent = startedBy { Navigation.toBottlePage(info) }
        return Robolectric.buildActivity(BottlePage::class.java, intent).setup().get()
    }

    private fun popup(page: BottlePage): View {
        // popupWindow may not be set yet, so a failed access counts as not showing.
        waitFor("the popup") { runCatching { page.popupWindow.isShowing }.getOrDefault(false) }
        return page.popupWindow.contentView
    }

    @Test
    fun aBottleThrownByOneIsPickedAndAnsweredByAnotherAndTheThrowerSeesTheReply() {
        val thrower = standIn.user("阿甲")
        val picker = standIn.user("阿乙", gender = 0)
        store.bottles.profile(thrower.id).portrait = standIn.server.baseUrl() + "static/a.png"
        store.bottles.profile(picker.id).apply { name = "听潮"; portrait = standIn.server.baseUrl() + "static/b.png" }

        // the thrower names the bottle identity (BottleUserInfoFragment, InputPage), then throws
        standIn.login(thrower)
        var page = bottlePage()
        page.findViewById<View>(R.id.ll_edit_info).performClick()
        waitFor("the identity sheet") { page.supportFragmentManager.fragments.isNotEmpty() }
        val sheet = page.supportFragmentManager.fragments[0] as BottleUserInfoFragment
        val forName = startedBy { sheet.requireView().findViewById<View>(R.id.rl_set_name).performClick() }
        val input = Robolectric.buildActivity(InputPage::class.java, forName).setup().get()
        input.findViewById<TextView>(R.id.et_content).text = "海风"
        shadowOf(input).clickMenuItem(R.id.action_complete)
        // Robolectric does not hand InputPage's result back by itself, so the page receives it
        // here before the sheet is saved.
        shadowOf(page).receiveResult(forName, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        sheet.requireView().findViewById<View>(R.id.tv_save).performClick()
        waitFor("the identity") { page.bottleUser?.name == "海风" }

        page.findViewById<View>(R.id.iv_drop).performClick()
        popup(page).findViewById<TextView>(R.id.et_content).text = "有人在海边吗"
        page.popupWindow.contentView.findViewById<View>(R.id.btn_drop_bottle).performClick()
        // The page's bottleUser only changes once the throw's answer is applied, so the wait ends
        // when it reports a drop count of 4.
        waitFor("the throw") { page.bottleUser!!.dropCount == 4 }

        // another user picks it and replies
        standIn.login(picker)
        page = bottlePage()
        page.findViewById<View>(R.id.iv_bottle_1).performClick()
        val picked = popup(page)
        assertTrue(texts(picked).containsAll(listOf("海风", "有人在海边吗")))
        picked.findViewById<TextView>(R.id.et_content).text = "我在，浪很大"
        picked.findViewById<View>(R.id.btn_drop_bottle).performClick()
        // Success is checked on the server: the thrower now has exactly one unread bottle item.
        waitFor("the reply") { store.unread(thrower.id, "bottle") == 1 }

        // the thrower sees it in ReplayBottlePage and turns it into a private chat
        standIn.login(thrower)
        page = bottlePage()
        val replies = Robolectric.buildActivity(ReplayBottlePage::class.java,
            startedBy { page.findViewById<View>(R.id.my_replay_bottle).performClick() }).setup().get()
        val list = replies.findViewById<RecyclerView>(R.id.recycler_view)
        // Both counts are awaited so the row is laid out before its texts are read.
        waitFor("my replies") { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        // A row shows the picker's bottle name, the reply, and the original bottle as "name:text".
        assertTrue(texts(list).containsAll(listOf("听潮", "我在，浪很大", "海风:有人在海边吗")))
        list.getChildAt(0).findViewById<View>(R.id.btn_pm_replay).performClick()
        // Confirming the dialog starts ChatActivity, whose ChatInfo id must be the picker's user
        // id as a string.
        val chat = startedBy { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick() }
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(picker.id.toString(), (chat.getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    @Test
    fun noThrowsLeftIsToldAndNoPicksLeftShowsTheCountdown() {
        val me = standIn.user("阿丙")
        store.bottles.profile(me.id).apply {
            name = "夜航"; portrait = standIn.server.baseUrl() + "static/c.png"
            // No throws, no picks and a refresh time a minute ahead put the page in its waiting
            // state.
            dropCount = 0; pinkCount = 0; lastRefreshTime = System.currentTimeMillis() + 60_000
        }
        standIn.login(me)
        val page = bottlePage()
        waitFor("the countdown") { page.findViewById<TextView>(R.id.tv_time_second).text.endsWith("秒") }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rl_refresh_bottle).visibility)
        // The first bottle is hidden with INVISIBLE, not GONE, while the countdown shows.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.iv_bottle_1).visibility)

        page.findViewById<View>(R.id.iv_drop).performClick()
        // With no throws left, tapping drop gives this toast.
        assertEquals("今天的瓶子已经扔完了", latestToast())
    }

    @Test
    fun onlyTheBottlesLeftToPickAreShown() {
        val me = standIn.user("阿丁")
        store.bottles.profile(me.id).pinkCount = 3
        standIn.login(me)
        val page = bottlePage()
        // With a pick count of 3, exactly three entries of page.list are shown.
        assertEquals(3, page.list.count { it.visibility == View.VISIBLE })
    }
}
