/*
 * Exercises private chat between users through the real UI and an IM server reached over HTTP.
 * signedInMain signs a user in, opens MainPage and waits until the IM client is logged in as that
 * user. chat builds a ChatActivity for a peer. send and shows type into the chat views and scan
 * them, idling the main looper so that rows get laid out. imCall posts to the server with the
 * caller's identifier and test user sig, asserts code 200 and returns the data field as JSON text.
 * The tests use it both to inject a peer's messages and signals and to read server state such as
 * conversations and blacklists.
 */
package com.ralvovio.monster.page.im

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.entity.PropsGift
import com.tencent.qcloud.tim.uikit.entity.SignalingMsg
import android.widget.Switch
import android.widget.TextView
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.page.im.relation.FriendProfilePage
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.main.setting.SettingPage
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.util.imutil.GenerateTestUserSig
import com.tencent.imsdk.v2.ImClient
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Private chat: the conversation list in the message tab, a chat, and the notification in the background. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : SignedInTest() {

    @Test
    fun aTextGoesToThePeersListUnreadUntilReadAndTheAnswerComesBack() {
        val a = user("阿明")
        val b = user("小红")
        signedInMain(a)
        // Opens A's chat with B by B's id and name, as the list would.
        val chatA = chat(b.id.toString(), "小红")
        send(chatA, "你好")
        waitUntil("my text") { shows(chatA, "你好") }

        // Signing B in within the same test makes the IM client log in as B, so B's list shows the
        // conversation A started.
        val mainB = signedInMain(b)
        // Tab 3 is the message tab, and its tv_count is the unread badge.
        val badge = mainB.main_viewpager_tab.getTabAt(3).findViewById<TextView>(R.id.tv_count)
        waitUntil("the unread conversation and the badge") { shownText("你好") && badge.text.toString() == "1" }
        assertTrue(shownText("阿明"))
        val list = mainB.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chatB = Robolectric.buildActivity(ChatActivity::class.java, started()).setup().get()
        waitUntil("A's text") { shows(chatB, "你好") }
        waitUntil("read: the row's count and the badge cleared") {
            // In each row the third child is the unread count, which must empty once the chat has
            // been read. titles runs first so that a frame lays the rows out before getChildAt.
            titles(list).isNotEmpty() && ((list.getChildAt(0) as ViewGroup).getChildAt(2) as TextView).text.isEmpty() && badge.visibility == View.GONE
        }
        send(chatB, "你好呀")
        waitUntil("the answer sent") { shows(chatB, "你好呀") }

        // Back as A: both the list and a reopened chat must show B's answer.
        signedInMain(a)
        waitUntil("A's list shows the answer") { shownText("你好呀") }
        val chatA2 = chat(b.id.toString(), "小红")
        waitUntil("the answer") { shows(chatA2, "你好呀") }
    }

    @Test
    fun theListPinsAConversationAndDeletesOneWithTheSignalThatClosesItForThePeer() {
        val a = user("阿明")
        val b = user("小红")
        val c = user("小刚")
        // 小刚 sends first and 阿明 second, so 阿明's newer conversation lists first.
        imSend(c.id.toString(), b.id.toString(), "早")
        imSend(a.id.toString(), b.id.toString(), "你好")
        val list = signedInMain(b).findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        waitUntil("both conversations") { titles(list) == listOf("阿明", "小刚") }
        // The pin entry on row 1 moves 小刚 to the top. The delete entry on row 1 then hits 阿明.
        menu(list, 1, "置顶会话")
        waitUntil("小刚 pinned first") { titles(list) == listOf("小刚", "阿明") }
        menu(list, 1, "删除会话")
        waitUntil("阿明's conversation deleted") { titles(list) == listOf("小刚") }
        // Deleting a conversation sends a delete_conversation signal to the peer, which then shows
        // in A's conversations on the server.
        assertTrue(imCall(a.id.toString(), "im/conversations").contains("delete_conversation"))

        val listA = signedInMain(a).findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        waitUntil("the deleted conversation") { titles(listA) == listOf("小红") }
        listA.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A's tap on the conversation B deleted gets this toast instead of a chat. The server then
        // drops the conversation from A's list.
        assertEquals("对方已删除会话，无法继续和对方聊天", toast())
        waitUntil("removed from A's conversations") { imCall(a.id.toString(), "im/conversations") == "[]" }
        // started() returns null, so the tap opened no chat.
        assertEquals(null, started())
    }

    @Test
    fun aGiftFromThePeerShowsAsTheGiftMessage() {
        val a = user("阿明")
        val b = user("小红")
        signedInMain(b)
        val chat = chat(a.id.toString(), "阿明")
        // A send_gift signal carries the gift's name, count and image. Sent as type 2 data, it
        // arrives as a custom message that the chat renders as a gift row.
        val gift = SignalingMsg(a.id.toString(), "send_gift").apply {
            propsGift = PropsGift().apply { name = "玫瑰"; count = 2; media_url = PlutoConstant.SERVER_ADDRESS + "props/img/gift/1.png" }
        }
        imCall(a.id.toString(), "im/send", "to" to b.id.toString(), "type" to "2", "data" to com.google.gson.Gson().toJson(gift))
        waitUntil("the gift message") { shows(chat, "赠送玫瑰") }
        assertTrue(shownText("X 2"))
    }

    @Test
    fun anotherUsersDeleteSignalLeavesTheChatOpen() {
        val a = user("阿明")
        val b = user("小红")
        val c = user("小刚")
        signedInMain(b)
        val chat = chat(a.id.toString(), "阿明")
        // This delete signal comes from 小刚, not from the open chat's peer, so the chat must stay
        // open. A's later message proves it still receives.
        val signal = com.google.gson.Gson().toJson(SignalingMsg(c.id.toString(), "delete_conversation")) // 小刚 deletes his chat with 小红
        imCall(c.id.toString(), "im/send", "to" to b.id.toString(), "type" to "2", "data" to signal)
        imSend(a.id.toString(), b.id.toString(), "在吗")
        waitUntil("a's message") { shows(chat, "在吗") }
        assertFalse(chat.isFinishing)
    }

    @Test
    fun aCustomMessageWhoseDataIsNotJsonIsListedAndOpensWithoutACrash() {
        val a = user("阿明")
        val b = user("小红")
        // Plain text in a custom message's data is not JSON. The list and the chat must still
        // handle it.
        imCall(a.id.toString(), "im/send", "to" to b.id.toString(), "type" to "2", "data" to "你好")
        val list = signedInMain(b).findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        waitUntil("the conversation") { titles(list) == listOf("阿明") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, started()).setup().get()
        imCall(a.id.toString(), "im/send", "to" to b.id.toString(), "type" to "2", "data" to "在吗")
        val rows = chat.findViewById<ChatLayout>(R.id.chat_layout).messageLayout
        // Both custom messages must get a row: the one sent before the chat opened and the one
        // sent after.
        waitUntil("both messages' rows") { rows.messages.size == 2 && rows.childCount == 2 }
        assertFalse(chat.isFinishing)
    }

    @Test
    fun aMessageInTheBackgroundPostsTheNotificationThatOpensMainPage() {
        val a = user("阿明")
        val b = user("小红")
        // The controller is built before signIn but set up after it, so MainPage is created with B
        // signed in.
        val main = Robolectric.buildActivity(MainPage::class.java)
        signIn(b)
        main.setup()
        waitUntil("IM logged in") { ImClient.userId() == b.id.toString() && ImClient.self != null }
        // Pausing and stopping puts the app in the background. The incoming message must then post
        // a notification.
        main.pause().stop()
        imSend(a.id.toString(), b.id.toString(), "在吗")
        val nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil("the notification") { nm.size() == 1 }
        // The notification is posted under the sender's id as an Int.
        val n = nm.getNotification(a.id.toInt())
        assertEquals("阿明给你发了一条消息", n.extras.getCharSequence("android.text").toString())
        assertEquals(MainPage::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun photoAndCameraOnlyWithTheFollowStateTheCodeNeedsAndCallsOnlyForVip() {
        val a = user("阿明")
        val b = user("小红")
        signedInMain(a)
        val chat = chat(b.id.toString(), "小红")
        more(chat)
        // A fixed 1.5-second wait lets the peer's answer arrive. The check below asserts that the
        // entries stay absent, which a condition cannot wait for.
        val end = System.currentTimeMillis() + 1500
        waitUntil("the peer's answer") { System.currentTimeMillis() > end }
        // With no follow, photo, camera and voice call are hidden, while send gift shows.
        assertFalse(shownText("图片") || shownText("拍摄") || shownText("语音通话"))
        assertTrue(shownText(chat.getString(R.string.send_gift)))

        // A's follow of B is written straight into the store's follow map with the current time.
        // The chat opened next reads the new state.
        store.follows.getOrPut(a.id) { HashMap() }[b.id] = System.currentTimeMillis() // attentionStatus 1
        val again = chat(b.id.toString(), "小红")
        more(again)
        waitUntil("photo and camera enabled") { shownText("图片") && shownText("拍摄") }
    }

    @Test
    fun aBlacklistedUsersMessageIsNotDelivered() {
        val a = user("阿明")
        val b = user("小红")
        // B blacklists A on the IM server before A sends anything.
        imCall(b.id.toString(), "im/blacklist/add", "userId" to a.id.toString())
        signedInMain(a)
        val chat = chat(b.id.toString(), "小红")
        send(chat, "你好")
        waitUntil("the refusal") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "对方已将你拉黑" }
        assertFalse(shows(chat, "你好"))
        // B's conversations stay empty, so nothing was delivered.
        assertEquals("[]", imCall(b.id.toString(), "im/conversations"))
    }

    @Test
    fun theReceiversChatSettingRefusesWhomItDoesNotAllow() {
        val a = user("阿明")
        val b = user("小红") { chatWithState = 3 } // 禁止私聊
        signedInMain(a)
        val chat = chat(b.id.toString(), "小红")
        send(chat, "你好")
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "抱歉，对方设置了不接收你的私信" }
        // With state 1, a follow in one direction is not enough. The wait counts new toasts so
        // that the earlier refusal cannot satisfy it.
        b.chatWithState = 1 // 互相关注
        store.follows.getOrPut(a.id) { HashMap() }[b.id] = System.currentTimeMillis()
        val toasts = ShadowToast.shownToastCount()
        send(chat, "在吗")
        waitUntil("refused to a one-way follow") { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == "抱歉，对方设置了不接收你的私信" }
        // Once B also follows A, the follow goes both ways and the send goes through.
        store.follows.getOrPut(b.id) { HashMap() }[a.id] = System.currentTimeMillis()
        send(chat, "你好呀")
        waitUntil("sent between mutual follows") { shows(chat, "你好呀") }
        // Refused messages never show in the chat.
        assertEquals(listOf(false, false), listOf(shows(chat, "你好"), shows(chat, "在吗")))
    }

    @Test
    fun theChatsProfileBlacklistsAndReportsThePeerWhomTheBlacklistPageLists() {
        val a = user("阿明")
        val b = user("小红")
        signedInMain(a)
        chat(b.id.toString(), "小红").findViewById<ChatLayout>(R.id.chat_layout).titleBar.rightIcon.performClick()
        val profile = Robolectric.buildActivity(FriendProfilePage::class.java, started()).setup().get()
        waitUntil("the peer's IM profile") { shownText("小红") }
        // A half-second pause lets the profile load the blacklist state before the switch is
        // tapped.
        val end = System.currentTimeMillis() + 500
        waitUntil("the blacklist state") { System.currentTimeMillis() > end }
        // The first Switch in the profile's view tree is the one tapped to blacklist the peer.
        all(profile.window.decorView).first { it is Switch }.performClick()
        waitUntil("the peer blacklisted") { imCall(a.id.toString(), "im/blacklist").contains(b.id.toString()) }
        all(profile.window.decorView).first { it is TextView && it.text == "举报此人" }.performClick()
        waitUntil("the report") { toast().contains(profile.getString(R.string.report_success)) }
        // The report has type 4 and targets the peer's id.
        assertEquals(listOf(4 to b.id), store.posts.reports.map { it.type to it.targetId })

        // The black list entry of SettingPage starts BlackListPage, which is then built from the
        // started intent.
        Robolectric.buildActivity(SettingPage::class.java).setup().get().findViewById<View>(R.id.pm_black_list).performClick()
        val blackList = Robolectric.buildActivity(BlackListPage::class.java, started()).setup().get()
        waitUntil("the blacklisted peer listed") { all(blackList.window.decorView).any { it is TextView && it.text == "小红" } }
    }

    /** signs [u] in and opens MainPage, whose message tab logs in to IM and lists the conversations */
    private fun signedInMain(u: server.User): MainPage {
        signIn(u)
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        // Both the client's user id and its self profile must match this user, so later calls do
        // not run as the previously signed-in one.
        waitUntil("IM logged in") { ImClient.userId() == u.id.toString() && ImClient.self?.userID == u.id.toString() }
        return main
    }

    /** the conversation rows' titles once laid out (a frame passes) */
    private fun titles(list: RecyclerView): List<String> {
        // Idling the main looper for 20 ms lets pending layout run, so childCount reflects the
        // list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        // In each row, the first child of the second child is the title TextView.
        return (0 until list.childCount).map {
            ((list.getChildAt(it) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0).let { t -> (t as TextView).text.toString() }
        }
    }

    /** long-presses the row and taps the menu entry */
    private fun menu(list: RecyclerView, row: Int, entry: String) {
        list.findViewHolderForAdapterPosition(row)!!.itemView.performLongClick()
        // The last shown pop_menu_list is the one the long press just opened.
        val menu = shownViews().last { it.id == R.id.pop_menu_list } as ListView
        // Entries are matched by action name, so menu order does not matter. first throws if no
        // entry has that name.
        val index = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as PopMenuAction).actionName == entry }
        menu.performItemClick(null, index, index.toLong())
    }

    /** opens the chat with [peer] as the list and home pages do */
    private fun chat(peer: String, name: String): ChatActivity {
        // The conversation info carries only the peer's id and title.
        Navigation.toChatPage(ConversationInfo().apply { id = peer; title = name })
        return Robolectric.buildActivity(ChatActivity::class.java, started()).setup().get()
    }

    private fun send(chat: ChatActivity, text: String) {
        val input = chat.findViewById<ChatLayout>(R.id.chat_layout).inputLayout
        all(input).filterIsInstance<EditText>().first().setText(text)
        // The send button is found by its label, the same way more finds the + button.
        all(input).first { it is Button && it.text == "发送" }.performClick()
    }

    private fun more(chat: ChatActivity) =
        all(chat.findViewById<ChatLayout>(R.id.chat_layout).inputLayout).first { it is Button && it.text == "+" }.performClick()

    /** whether a message with [text] shows in the chat */
    private fun shows(chat: ChatActivity, text: String): Boolean {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) // a frame lays the rows out
        return all(chat.findViewById<ChatLayout>(R.id.chat_layout).messageLayout).any { it is TextView && it.text.toString() == text }
    }

    /**
     * A pre-order walk of the view tree: the view itself, then each child's subtree.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** sends as [from] through the IM server stand-in, as the peer's device would */
    private fun imSend(from: String, to: String, text: String) = imCall(from, "im/send", "to" to to, "text" to text)

    private fun imCall(me: String, path: String, vararg params: Pair<String, String>): String {
        // Every call is made as me with a generated test user sig. Values are URL-encoded as UTF-8
        // because many are Chinese text or JSON.
        val q = (params.toList() + ("identifier" to me) + ("usersig" to GenerateTestUserSig.genTestUserSig(me)))
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val c = URL(PlutoConstant.SERVER_ADDRESS + path + "?" + q).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // Connection: close keeps each call on its own connection.
        c.setRequestProperty("Connection", "close")
        val body = c.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
        c.disconnect()
        // Any reply without code 200 fails the test, with the body as the message.
        assertTrue(body, body.contains("\"code\":200"))
        // Returns data as JSON text, for example [] for an empty conversation list, which the
        // tests compare or search.
        return com.google.gson.JsonParser.parseString(body).asJsonObject.get("data").toString()
    }
}
