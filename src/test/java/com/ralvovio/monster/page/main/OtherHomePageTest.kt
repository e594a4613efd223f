/*
 * Two users made through People drive another user's home page. openBobsHome opens Bob's page as
 * Alice and waits for the store to record the visit. Following is checked through both users'
 * follow and fans lists, then undone from Alice's list. A greeting sent from the page's popup
 * reaches Bob's greetings, and his reply sends a chat message back. A block refuses the greeting,
 * and chat offers the mall until Alice holds VIP time. People holds the store and the login, and
 * stop runs after each test.
 */
package com.ralvovio.monster.page.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.page.People
import com.ralvovio.monster.page.toastTexts
import com.ralvovio.monster.page.im.ChatActivity
import com.ralvovio.monster.page.notice.ReceiveSayHeyPage
import com.ralvovio.monster.page.props.MallMainPage
import com.ralvovio.monster.page.user.AttentionPage
import com.ralvovio.monster.util.imutil.GenerateTestUserSig
import com.ralvovio.monster.weight.loading.MultiStateView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Another user's home page: follow (and the lists it feeds), say hi (and its answer), chat. */
@RunWith(RobolectricTestRunner::class)
class OtherHomePageTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh People and fresh users.
     */
    private val p = People()
    private val alice = p.user("Alice")
    private val bob = p.user("Bob")

    @After
    fun stop() = p.stop()

    /** Alice opens Bob's home page as an avatar tap does; the page loads Bob, which counts as a visit. */
    private fun openBobsHome(): OtherHomePage {
        p.login(alice)
        Navigation.toOtherHomePage(p.entity(bob))
        val home = p.opened(OtherHomePage::class.java)
        // Loading Bob counts as a visit, recorded in the store.
        p.waitUntil("the visit") { p.store.visitsOf(bob.id).isNotEmpty() }
        // The follow button's text marks that the page finished loading while Alice does not yet
        // follow Bob.
        p.waitUntil("the page loaded") { home.findViewById<TextView>(R.id.tv_attention_state).text == "关注" }
        return home
    }

    private fun names(list: AttentionPage) =
        p.rows(list.findViewById(R.id.recycler_view)).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    private fun openList(type: String): AttentionPage {
        Navigation.toAttentionPage(type)
        return p.opened(AttentionPage::class.java)
    }

    private fun emptyList(list: AttentionPage) = list.findViewById<MultiStateView>(R.id.multiStateView).viewState == 2

    @Test
    fun followingShowsInBothListsAndUnfollowingRemovesBoth() {
        val home = openBobsHome()
        home.findViewById<View>(R.id.rl_attention).performClick()
        p.waitUntil("followed") { home.findViewById<TextView>(R.id.tv_attention_state).text == "已关注" }

        // The lists are opened by type: follow for the users one follows, fans for the users
        // following one.
        val following = openList("follow")
        p.waitUntil("Bob in Alice's following") { names(following) == listOf("Bob") }
        p.login(bob)
        val fans = openList("fans")
        p.waitUntil("Alice in Bob's fans") { names(fans) == listOf("Alice") }

        // Alice taps "已关注" on Bob's row in her following list: unfollow
        p.login(alice)
        val again = openList("follow")
        p.waitUntil("Bob listed") { names(again) == listOf("Bob") }
        // The row's tv_attention button unfollows, which removes the row and the store's follow.
        p.rows(again.findViewById(R.id.recycler_view))[0].findViewById<View>(R.id.tv_attention).performClick()
        p.waitUntil("row removed") { again.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 0 }
        assertFalse(p.store.follows(alice.id, bob.id))
        p.login(bob)
        val noFans = openList("fans")
        p.waitUntil("Bob's fans empty") { emptyList(noFans) }
    }

    private fun sayHi(home: OtherHomePage, text: String) {
        home.findViewById<View>(R.id.rl_say_hey).performClick()
        // The greeting popup belongs to the page, and its text field and confirm button sit in its
        // content view.
        val popup = home.popupWindow.contentView
        popup.findViewById<EditText>(R.id.tv_content).setText(text)
        popup.findViewById<View>(R.id.tv_desc_dialog_sure).performClick()
    }

    @Test
    fun aGreetingReachesTheOtherUsersGreetingsAndIsAnswered() {
        val home = openBobsHome()
        sayHi(home, "hello")
        p.waitUntil("greeting sent") { !home.popupWindow.isShowing }
        // The greeting adds exactly one unread hey notice for Bob.
        assertEquals(1, p.store.unread(bob.id, "hey"))

        // Bob, logged in to chat as the message tab does, opens his greetings
        p.login(bob)
        // Replying sends an IM message, so Bob's client must log in first. The callback only sets
        // the flag that is polled below.
        var imReady = false
        TUIKit.login(bob.id.toString(), GenerateTestUserSig.genTestUserSig(bob.id.toString()), object : IUIKitCallBack {
            override fun onSuccess(data: Any?) { imReady = true }
            override fun onError(module: String?, errCode: Int, errMsg: String?) {}
        })
        p.waitUntil("IM login") { imReady }
        val greetings = Robolectric.buildActivity(ReceiveSayHeyPage::class.java).setup().get()
        val list = greetings.findViewById<RecyclerView>(R.id.recycler_view)
        p.waitUntil("the greeting listed") { p.rows(list).size == 1 }
        val row = p.rows(list)[0]
        assertEquals("向你打了招呼并说：hello", row.findViewById<TextView>(R.id.tv_hey_content).text.toString())
        // Opening the greetings page clears Bob's unread count.
        assertEquals(0, p.store.unread(bob.id, "hey"))

        row.findViewById<View>(R.id.tv_replay).performClick()
        p.waitUntil("answered") { p.rows(list)[0].findViewById<View>(R.id.tv_replayed).visibility == View.VISIBLE }
        p.waitUntil("the answer sent") { "回复成功" in toastTexts() }
        var texts = listOf<String>()
        // Reads up to 20 messages of Bob's C2C history with Alice, where the reply must be the
        // only text.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(alice.id.toString(), 20, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) { texts = t.map { it.textElem.text } }
            override fun onError(code: Int, desc: String?) {}
        })
        p.waitUntil("the answer in chat") { texts == listOf("嗨，我通过了你的聊天请求") }

        // the menu's clear empties the greetings
        shadowOf(greetings).clickMenuItem(R.id.action_clean)
        p.waitUntil("greetings cleared") { greetings.findViewById<MultiStateView>(R.id.multiStateView).viewState == 2 }
    }

    @Test
    fun aBlockedUsersGreetingIsRefused() {
        val home = openBobsHome()
        // Bob blocks Alice after the page has loaded, so the refusal must come from the check made
        // when the greeting is sent.
        p.store.blockedBy(bob.id).add(alice.id)
        sayHi(home, "hello")
        p.waitUntil("the refusal") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text == "你在对方黑名单中，无法打招呼"
        }
        // No unread greeting reached Bob.
        assertEquals(0, p.store.unread(bob.id, "hey"))
    }

    @Test
    fun chatOffersTheMallToANonVipAndOpensForAVip() {
        val home = openBobsHome()
        home.findViewById<View>(R.id.rl_chat).performClick()
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("私聊是VIP功能，是否去开通？", offer.findViewById<TextView>(R.id.tv_content).text)
        offer.findViewById<View>(R.id.tv_confirm).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes the mall intent from the queue, so the wait below sees only
        // the next start.
        assertEquals(MallMainPage::class.java.name, app.nextStartedActivity.component!!.className)

        // Gives Alice one day of VIP from now and logs her in again.
        alice.vipTime = System.currentTimeMillis() + 86_400_000L
        p.login(alice)
        home.findViewById<View>(R.id.rl_chat).performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can read its chatInfo
        // extra.
        p.waitUntil("chat opened") { app.peekNextStartedActivity()?.component?.className == ChatActivity::class.java.name }
        assertTrue(app.nextStartedActivity.getSerializableExtra("chatInfo") != null)
    }
}
