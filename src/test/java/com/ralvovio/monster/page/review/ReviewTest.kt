/*
 * Drives the reviewer and manager screens, then checks how the store's posts, users and reports
 * change. tab opens ReviewMainPage as a reviewer and returns the fragment of one pager page.
 * reviewTab also waits for that page's list to reach an exact size. handle opens a row's
 * ProcessReportFragment sheet and submits one action. latest reads the first feed once a known
 * public post has loaded. Each test seeds the store, acts through the UI, and waits for the store
 * to change before it asserts.
 */
package com.ralvovio.monster.page.review

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.R
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.dynamic.PostsTestSupport
import com.ralvovio.monster.page.fragment.action.ProcessReportFragment
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.review.ft.ReviewDynamicFT
import com.ralvovio.monster.page.review.ft.ReviewUserPMFT
import com.ralvovio.monster.page.texts
import com.ralvovio.monster.util.imutil.GenerateTestUserSig
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Posts
import server.User as ServerUser

/** The reviewer's lists and their handling, and the manager's console. */
@RunWith(RobolectricTestRunner::class)
class ReviewTest : PostsTestSupport() {

    /** ReviewMainPage as [reviewer] opens it, on its tab [tab] (0 reported posts, 1 the video queue, 6 private chats). */
    private fun <T> tab(reviewer: ServerUser, tab: Int): T {
        login(reviewer)
        val page = Robolectric.buildActivity(ReviewMainPage::class.java).setup().get()
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // The page is selected before the adapter is asked for it, so the fragment returned is the
        // one the pager shows.
        pager.currentItem = tab
        // The cast to T is unchecked: a wrong type argument fails at the caller, when the result
        // is used as that type, not here.
        @Suppress("UNCHECKED_CAST")
        return (pager.adapter as FragmentPagerItemAdapter).getPage(tab) as T
    }

    /**
     * The list must reach exactly count rows. In the tests below that is the one reported post on
     * tab 0 or the one queued video on tab 1.
     */
    private fun reviewTab(reviewer: ServerUser, tab: Int, count: Int): ReviewDynamicFT =
        tab<ReviewDynamicFT>(reviewer, tab).also { ft -> waitUntil("the list") { ft.mDynamicAdapter.data.size == count } }

    /** Taps the row's bar showing [bar], then the handling [action] in the sheet, and submits it. */
    private fun handle(ft: ReviewDynamicFT, bar: String, action: String) {
        // The row is found by the text its top bar shows: the report reason for a reported post,
        // or the waiting label for a queued video.
        clickText(ft.requireView(), bar, R.id.ll_top_bar)
        var sheet: ProcessReportFragment? = null
        // The sheet is a child fragment of the list fragment. It is kept in sheet as soon as it is
        // found, but the wait ends only once its view exists, because clickText and findViewById
        // need that view.
        waitUntil("the sheet") { ft.childFragmentManager.fragments.filterIsInstance<ProcessReportFragment>().firstOrNull()?.also { sheet = it }?.view != null }
        clickText(sheet!!.requireView(), action)
        sheet!!.requireView().findViewById<TextView>(R.id.tv_submit).performClick()
    }

    private fun latest(): List<String> {
        val feed = feeds()[0]
        // Waiting for the known public post means a missing post is filtered out rather than not
        // yet loaded. Every caller publishes that post first.
        waitUntil("the feed") { contents(feed).contains("正常内容") }
        return contents(feed)
    }

    @Test
    fun aReportedPostIsListedForTheReviewerAndDeletingItTakesItOutOfTheFeeds() {
        val author = user("作者")
        val post = publish(author, "违规内容")
        publish(author, "正常内容")
        login(user("举报人"))
        // Report type 0 takes the post id. Awaiting reportResult ensures the report is stored
        // before the reviewer opens the list.
        Model().apply { report(0, post.id, "垃圾营销"); await(reportResult) }

        // Identity 1 makes this user a reviewer. Tab 0 must show exactly the one reported post.
        val ft = reviewTab(user("审核员").also { it.identity = 1 }, 0, 1)
        assertEquals("违规内容", ft.mDynamicAdapter.data.single().dynamic!!.content)
        handle(ft, "垃圾营销", "仅删除")
        waitUntil("deleted") { post.visibility == Posts.VIS_DELETED }
        // Handling the report moves the single stored report to status 1.
        assertEquals(1, store.posts.reports.single().status)
        assertFalse(latest().contains("违规内容"))
    }

    @Test
    fun aVideoInReviewIsOutOfTheFeedUntilPassed() {
        val author = user("作者")
        publish(author, "正常内容")
        val model = DynamicModel()
        // These arguments publish a video post with a video path, a cover path and a 720x1280
        // size. The post goes to the review queue, so the feed check below must not find it.
        model.dynamicPublish(3, "我的视频", "{\"width\":720,\"height\":1280}", 5, "video/v.mp4", "video/v.jpg", "", "", "", false, "", "")
        await(model.dynamicPublishResult)
        // The video is the last stored post, after the plain one published above.
        val video = posts().last()
        assertFalse(latest().contains("我的视频"))

        val ft = reviewTab(user("审核员").also { it.identity = 1 }, 1, 1)
        // The waiting label is read from resources, so the bar lookup follows any change to its
        // wording.
        handle(ft, ft.getString(R.string.review_wait), "审核通过")
        waitUntil("passed") { video.visibility == Posts.VIS_PUBLIC }
        assertEquals(true, latest().contains("我的视频"))
    }

    @Test
    fun theManagerMakesAReviewerMutesAUserAndSendsANotice() {
        val someone = user("小明")
        login(someone)
        fun portrait(): View {
            val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
            // Tab 4 is the user's own profile. For a reviewer, tapping its portrait opens
            // ReviewMainPage; for a normal user, the tap starts nothing.
            main.main_viewpager_tab.getTabAt(4).performClick()
            val view = main.findViewById<View>(R.id.mine_toolbar).rootView
            waitUntil("user/info") { view.findViewById<TextView>(R.id.tv_name).text.toString() == "小明" }
            return view.findViewById(R.id.user_portrait)
        }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val mine = portrait()
        // Drains the activities started while the main page was built, so the next check sees only
        // what the portrait tap starts.
        while (app.nextStartedActivity != null) continue
        mine.performClick()
        assertNull(app.nextStartedActivity) // a normal user has no review entry

        // Identity 21 is the manager identity these tests use to open the console.
        login(user("管理员").also { it.identity = 21 })
        val console = Robolectric.buildActivity(ManagerPage::class.java).setup().get()
        fun type(id: Int, text: String) = console.findViewById<EditText>(id).setText(text)
        type(R.id.et_user_id, someone.id.toString())
        type(R.id.et_user_identity, "1")
        console.findViewById<View>(R.id.btn_set_identity).performClick()
        // The test waits on the stored user rather than the page, because the console's request is
        // answered asynchronously.
        waitUntil("the identity") { someone.identity == 1 }
        type(R.id.et_user_id_status, someone.id.toString())
        type(R.id.et_user_status, "1")
        console.findViewById<View>(R.id.btn_set_status).performClick()
        // Status 1 entered on the console becomes STATUS_MUTED in the store.
        waitUntil("the status") { someone.status == ServerUser.STATUS_MUTED }
        type(R.id.et_notice_title, "公告")
        type(R.id.et_notice_content, "周末停服维护")
        type(R.id.et_notice_status, "1")
        console.findViewById<View>(R.id.btn_send).performClick()
        waitUntil("the notice") { "发送成功" in toasts() } // a later toast of an earlier test's page may follow it
        // The notice leaves one unread system message for the target user.
        assertEquals(1, store.unread(someone.id, "system"))

        login(someone)
        portrait().performClick()
        waitUntil("the review page") { app.nextStartedActivity?.component?.className == ReviewMainPage::class.java.name }
        // Fetching the system messages as that user also clears their unread count, which the next
        // assertion after the content check confirms.
        val notices = Model().run { getSystemMsg(0, false); await(systemMsgList) }
        assertEquals("周末停服维护", notices.single().noticeContent)
        assertEquals(0, store.unread(someone.id, "system"))
        val publish = Robolectric.buildActivity(com.ralvovio.monster.page.publish.PublishPage::class.java).setup().get()
        publish.findViewById<EditText>(R.id.et_content).setText("我来了")
        shadowOf(publish).clickMenuItem(R.id.action_publish)
        // A muted user's publish is refused with a toast. No post is stored, so the count stays 0;
        // this test published none of its own.
        waitUntil("the refusal") { "您已被禁言，暂时不能发布内容" in toasts() }
        assertEquals(0, posts().size)
    }

    @Test
    fun aReportedPrivateChatIsReadFromTheChatHistoryAndItsSenderMuted() {
        val bully = user("阿坏")
        val victim = user("小白")
        // The chat message is posted straight to the server's im/send endpoint with a test
        // signature for the sender, so a chat exists for the reviewer to read. Each query value is
        // URL-encoded as UTF-8.
        val q = listOf("identifier" to bully.id, "usersig" to GenerateTestUserSig.genTestUserSig("${bully.id}"), "to" to victim.id, "type" to 1, "text" to "你等着")
        (URL(server.baseUrl() + "im/send?" + q.joinToString("&") { it.first + "=" + URLEncoder.encode("${it.second}", "UTF-8") })
            .openConnection() as HttpURLConnection).apply { requestMethod = "POST" }.inputStream.close()
        login(victim)
        // Report type 4 targets a user id, here the sender of the chat.
        Model().apply { report(4, bully.id, "骚扰"); await(reportResult) }

        val ft = tab<ReviewUserPMFT>(user("审核员").also { it.identity = 1 }, 6)
        waitUntil("the report") { ft.mAdapter.data.size == 1 }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains earlier started activities, so the wait below captures only what the row tap
        // starts.
        while (app.nextStartedActivity != null) continue
        val rows = ft.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        rows.getChildAt(0).performClick()
        var intent: android.content.Intent? = null
        // The intent the row tap started is kept, so the chat record page can be built with the
        // same extras.
        waitUntil("the chat record") { app.nextStartedActivity?.also { intent = it } != null }
        val record = Robolectric.buildActivity(ChatRecordPage::class.java, intent).setup().get()
        waitUntil("the chat shown") { texts(record.window.decorView).contains("你等着") }

        rows.getChildAt(0).findViewById<View>(R.id.btn_process).performClick()
        // The process button opens a dialog. The option is found by its text, then its ancestors
        // are walked up to the first one with a click listener, because the text view itself may
        // not handle clicks.
        var row = find(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.text.toString() == "禁言此人" }!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        waitUntil("muted") { bully.status == ServerUser.STATUS_MUTED }
        // Muting from the chat report also moves the single stored report to status 1.
        assertEquals(1, store.posts.reports.single().status)
    }
}
