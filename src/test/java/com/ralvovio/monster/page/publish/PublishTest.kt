/*
 * Drives PublishPage through each kind of post: text with nine pictures and a newly created topic,
 * a single picture, a recorded voice, a mention, and a link read from its web page. It also covers
 * the refusals for an empty post and a muted user, and the topic search on AddTopicPage. Pictures
 * are answered through the picker's result intent, voice comes from a Robolectric audio source,
 * and each published post is read back from the server store and then from the feed, the topic
 * list or the detail page. Store fields are read and changed under its lock because the server
 * answers on other threads.
 */
package com.ralvovio.monster.page.publish

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.page.bottomsheet.RecordVoiceFragment
import com.ralvovio.monster.page.dynamic.DynamicDetailPage
import com.ralvovio.monster.page.dynamic.PostsTestSupport
import com.ralvovio.monster.page.dynamic.topic.AddTopicPage
import com.ralvovio.monster.page.dynamic.topic.CreateTopicFragment
import com.ralvovio.monster.page.dynamic.topic.TopicDynamicListPage
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import com.ralvovio.monster.util.media.MediaManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.util.FilePathUtil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Posts
import server.StubServer
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import com.ralvovio.monster.entity.user.User as AppUser
import server.User as ServerUser
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Publishing: PublishPage with images and a new topic, the topic search, the empty-post refusal. */
@RunWith(RobolectricTestRunner::class)
class PublishTest : PostsTestSupport() {

    /**
     * Granted before every test so the picture picker and camera entries open without a permission
     * prompt.
     */
    @Before
    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )

    /**
     * Writes a real 16×16 RGB PNG to disk, so the upload can read the file the picker hands back;
     * the file is removed when the JVM exits.
     */
    private fun png(): File = File.createTempFile("pic", ".png").also {
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", it)
        it.deleteOnExit()
    }

    /** Answers the picture picker the page opened with these files. */
    private fun pick(page: Activity, files: List<File>) {
        // Takes the pending start-for-result intent, so each pick answers one picker open and a
        // second pick needs a new open.
        val asked = shadowOf(page).nextStartedActivityForResult ?: throw AssertionError("no picker opened")
        assertEquals("com.luck.picture.lib", asked.intent.component!!.className.substringBeforeLast('.'))
        // Every path field points at the file, so whichever field the page reads finds it; the
        // size matches the 16×16 image.
        val media = files.map { f ->
            LocalMedia().apply { path = f.path; realPath = f.path; androidQToPath = f.path; mimeType = "image/png"; width = 16; height = 16 }
        }
        // Uses the picker's own result format and delivers it to the page's onActivityResult as a
        // successful pick.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
    }

    /**
     * Returns only rows that are laid out; positions without a view holder are dropped, so the
     * list can be shorter than itemCount.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }

    /**
     * Typing runs the search. The wait ends once a row has exactly this name, and the whole result
     * list is returned, other rows included.
     */
    private fun AddTopicPage.search(name: String): List<Topic> {
        findViewById<EditText>(R.id.et_content).setText(name)
        waitUntil("the search") { mAdapter.data.isNotEmpty() && mAdapter.data.any { it.topicName == name } }
        return mAdapter.data
    }

    @Test
    fun aTextPostWithNineImagesAndANewTopicIsInTheFeedAndTheTopicsList() {
        login(user("me"))
        // The feed fragment is taken before publishing so that it can be refreshed afterwards.
        val latest = feeds()[0]
        tab.requireView().findViewById<View>(R.id.btn_publish).performClick()
        val page = started(PublishPage::class.java)
        page.findViewById<EditText>(R.id.et_content).setText("two cats")
        Thread.sleep(900) // the picker ignores an open within 800 ms of the last one (its clock is static: also an earlier test's)
        page.findViewById<View>(R.id.iv_add_image).performClick()
        waitUntil("the picker") { shadowOf(page).peekNextStartedActivityForResult() != null }
        pick(page, List(9) { png() }) // the page's most: their results come back on several upload threads at once

        page.findViewById<View>(R.id.iv_add_topic).performClick()
        val topics = started(AddTopicPage::class.java)
        assertEquals(-1L, topics.search("cats")[0].id) // no such topic: the row that offers to create it
        // The create_topic view inside the offer row opens the create sheet.
        rows(topics.findViewById(R.id.rv_result))[0].findViewById<View>(R.id.create_topic).performClick()
        waitUntil("the create sheet") { topics.supportFragmentManager.fragments.any { it is CreateTopicFragment } }
        val create = topics.supportFragmentManager.fragments.filterIsInstance<CreateTopicFragment>().single()
        create.requireView().findViewById<EditText>(R.id.et_topic_summary).setText("all about cats")
        Thread.sleep(900) // the picker ignores a second open within 800 ms of the last one, as a double tap
        create.requireView().findViewById<View>(R.id.iv_cover).performClick()
        pick(topics, listOf(png()))
        create.requireView().findViewById<View>(R.id.btn_create).performClick()
        // The first row's id turns positive once the topic exists on the server, replacing the -1
        // offer row.
        waitUntil("the created topic") { topics.mAdapter.data.firstOrNull()?.id?.let { it > 0 } == true }
        // Tapping the created topic returns it to the publish page.
        rows(topics.findViewById(R.id.rv_result))[0].performClick()
        assertEquals(listOf("cats"), page.topics.map { it.topicName })

        shadowOf(page).clickMenuItem(R.id.action_publish)
        waitUntil("the post") { posts().isNotEmpty() }
        val post = posts().single()
        // Server threads write the store, so it is read under its lock; exactly one topic exists,
        // the one just created.
        val topicId = synchronized(store) { store.posts.topics.values.single().id }
        // Type 1 with nine photos and the one topic id: the post as the page sent it.
        assertEquals(listOf(1, 9, listOf(topicId)), listOf(post.type, post.photos.size, post.topicIds))
        assertEquals("two cats", post.content)
        waitUntil("the page closes") { page.isFinishing }

        // The feed was loaded before the post existed, so it must refresh to show it.
        latest.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        waitUntil("the feed") { contents(latest) == listOf("two cats") }
        Navigation.toTopicDynamicPage(topicId)
        val topicPage = started(TopicDynamicListPage::class.java)
        val newest = topicPage.supportFragmentManager.fragments.filterIsInstance<DynamicFragment>().first()
        waitUntil("the topic's list") { contents(newest) == listOf("two cats") }
    }

    /** A new PublishPage with one picture picked. */
    private fun withAPicture(): PublishPage {
        val page = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).setup().get()
        Thread.sleep(900) // the picker's double-tap guard, whose clock an earlier test's pick may have set
        page.findViewById<View>(R.id.iv_add_image).performClick()
        waitUntil("the picker") { shadowOf(page).peekNextStartedActivityForResult() != null }
        pick(page, listOf(png()))
        return page
    }

    @Test
    fun aOnePicturePostShowsInTheLatestFeedAndOpensInItsDetail() {
        login(user("me"))
        val latest = feeds()[0]
        val page = withAPicture()
        shadowOf(page).clickMenuItem(R.id.action_publish)
        waitUntil("the post") { posts().isNotEmpty() }

        latest.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        waitUntil("the feed") { contents(latest) == listOf(page.getString(R.string.share_pic)) }
        // True when the view tree holds a visible iv_photo; used for both the feed row and the
        // detail page.
        val shown = { root: View -> find(root) { it.id == R.id.iv_photo && it.isShown } != null }
        waitUntil("its picture in the feed") { shown(latest.requireView()) }
        // A picture-only post shows the share_pic text, and tapping that text opens the detail
        // page.
        clickText(latest.requireView(), page.getString(R.string.share_pic))
        val detail = started(DynamicDetailPage::class.java)
        waitUntil("its picture in the detail") { shown(detail.window.decorView) }
    }

    @Test
    fun aVoiceRecordedWithThePagesButtonIsPublishedAndPlaysFromTheFeed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Each read fills the requested size after 10 ms, so the recorder gets data at a steady
        // pace rather than all at once.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(b: ByteArray, offset: Int, size: Int, blocking: Boolean) = size.also { Thread.sleep(10) }
        })
        login(user("me"))
        val latest = feeds()[0]
        val page = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).setup().get()
        record(page)
        shadowOf(page).clickMenuItem(R.id.action_publish)
        waitUntil("the post") { posts().isNotEmpty() }
        val post = posts().single()
        assertEquals(listOf(2, 3), listOf(post.type, post.mediaTime)) // 2.5 s: the recorder counts a started second

        latest.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        waitUntil("the feed") { contents(latest) == listOf(page.getString(R.string.share_voice)) }
        // Robolectric's player needs media info registered for a source before it can use it; this
        // source lasts 2000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.mediaPath), ShadowMediaPlayer.MediaInfo(2000, 0))
        clickText(latest.requireView(), "播放语音", R.id.audio_play)
        waitUntil("the voice playing") { MediaManager.isPlaying() }
        // The shared player was given the post's own media path.
        assertEquals(DataSource.toDataSource(post.mediaPath), shadowOf(MediaManager.mPlayer).dataSource)
    }

    /** Records 2.5 s with the page's voice button and keeps it. */
    private fun record(page: PublishPage) {
        page.findViewById<View>(R.id.iv_add_voice).performClick()
        // The wait is for a resumed recorder, because a sheet from an earlier record call can
        // still be in the fragment list; single picks the live one.
        waitUntil("the recorder") { page.supportFragmentManager.fragments.any { it is RecordVoiceFragment && it.isResumed } }
        val recorder = page.supportFragmentManager.fragments.filterIsInstance<RecordVoiceFragment>().single { it.isResumed }.requireView()
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the recorder's 5-minute animation would run it on
        recorder.findViewById<View>(R.id.iv_record_status).performClick() // start
        // Advances the main looper's clock by 2.5 s while recording, which is the length the post
        // later reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        recorder.findViewById<View>(R.id.iv_record_status).performClick() // stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the frame it holds back
        ShadowChoreographer.setPaused(false)
        recorder.findViewById<View>(R.id.iv_submit).performClick()
    }

    @Test
    fun aVoiceCancelledAndRecordedAgainPlaysOnThePageAndItsCountdownEndsWithThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(b: ByteArray, offset: Int, size: Int, blocking: Boolean) = size.also { Thread.sleep(10) }
        })
        // Registers the path of the local recording with the player, so the page can play the
        // recording back before publishing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FilePathUtil.getMusicPath() + PlutoConstant.AUDIO_PATH), ShadowMediaPlayer.MediaInfo(2000, 0))
        login(user("me"))
        // The controller is kept so the page can be taken through pause, stop and destroy at the
        // end.
        val controller = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).setup()
        val page = controller.get()
        record(page)
        shadowOf(page.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) // a device's player: a released one throws
        // Cancel discards the first recording; recording again must then work on the same page and
        // player.
        page.findViewById<View>(R.id.iv_cancel).performClick()
        record(page)
        // Tapping the audio bar plays the new recording on the page's own player.
        page.findViewById<View>(R.id.rl_audio_bar).performClick()
        assertTrue(page.mMediaPlayer.isPlaying)
        // Destroying the page must dispose its countdown, which is checked through the disposable.
        controller.pause().stop().destroy()
        assertTrue(page.disposable.isDisposed)
    }

    @Test
    fun aPicturePostRefusedOnceGoesOutOnTheNextTap() {
        val me = user("me")
        login(me)
        // Muting the user in the store makes the server refuse the publish.
        synchronized(store) { me.status = ServerUser.STATUS_MUTED }
        val page = withAPicture()
        shadowOf(page).clickMenuItem(R.id.action_publish)
        waitUntil("the refusal") { lastToast() == "您已被禁言，暂时不能发布内容" }
        // Once unmuted, the same page and picture must go out without being picked again.
        synchronized(store) { me.status = ServerUser.STATUS_NORMAL }
        Thread.sleep(2100) // the page refuses a tap within 2 s of the last
        shadowOf(page).clickMenuItem(R.id.action_publish)
        waitUntil("the post") { posts().isNotEmpty() }
    }

    @Test
    fun aSearchFindsAnExistingTopic() {
        val me = user("me")
        // Puts a topic straight into the store, under its lock, with id 7 and me as its creator.
        synchronized(store) { store.posts.topics[7L] = Posts.Topic().apply { id = 7; name = "dogs"; creatorId = me.id } }
        login(me)
        val topics = org.robolectric.Robolectric.buildActivity(AddTopicPage::class.java).setup().get()
        // Only the stored topic comes back, so no -1 offer row appears for a name that already
        // exists.
        assertEquals(listOf(7L), topics.search("dogs").map { it.id })
    }

    @Test
    fun anEmptyPostIsRefusedWithTheAppsMessage() {
        login(user("me"))
        val page = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).setup().get()
        // Nothing is typed or picked, so the page refuses at once; the toast is checked without
        // waiting, and nothing reaches the server.
        shadowOf(page).clickMenuItem(R.id.action_publish)
        assertEquals(page.getString(R.string.pls_input_content), lastToast())
        assertEquals(0, posts().size)
    }

    @Test
    fun aMentionIsSentAsTheJsonTheCodeBuildsAndAMutedUserIsRefused() {
        val ann = user("ann")
        val me = user("me")
        // Signed in before setup, so the page is created with the logged-in user.
        val page = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).also { login(me) }.setup().get()
        // The server user is turned into the app's User through JSON, which is the shape the page
        // receives from the event bus.
        EventBus.getDefault().post(Gson().fromJson(StubServer.GSON.toJson(ann), AppUser::class.java)) // as AttentionPage(at_people) does
        shadowOf(page).clickMenuItem(R.id.action_publish)
        waitUntil("the post") { posts().isNotEmpty() }
        // The page placed the mention at the start of the text, from startIndex 0 to endIndex 4,
        // with the id sent as a string.
        assertEquals("[{\"id\":\"${ann.id}\",\"name\":\"ann\",\"startIndex\":0,\"endIndex\":4}]", posts().single().atPeopleJson)
        // The mention raises ann's unread count for the at kind by one.
        assertEquals(1, store.unread(ann.id, "at"))

        synchronized(store) { me.status = ServerUser.STATUS_MUTED }
        val again = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).setup().get()
        again.findViewById<EditText>(R.id.et_content).setText("hello")
        shadowOf(again).clickMenuItem(R.id.action_publish)
        waitUntil("the refusal") { lastToast() == "您已被禁言，暂时不能发布内容" }
        // The muted user's post is refused, so the count stays at the first post.
        assertEquals(1, posts().size)
    }

    @Test
    fun aLinkIsReadFromItsPageAndPublished() {
        // A local HTTP server on a free port serves the linked page for the link reader.
        val page = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        val html = "<html><head><title>Cat video</title><meta itemprop=\"image\" content=\"http://127.0.0.1/cover.png\"></head></html>"
        page.createContext("/") { ex -> val b = html.toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        page.start()
        try {
            login(user("me"))
            val publish = org.robolectric.Robolectric.buildActivity(PublishPage::class.java).setup().get()
            publish.findViewById<View>(R.id.iv_add_url).performClick()
            val asked = shadowOf(publish).nextStartedActivityForResult
            val addUrl = org.robolectric.Robolectric.buildActivity(PublishAddUrlPage::class.java, asked.intent).setup().get()
            // Shared text with a prefix and a link to the local server, the kind of text the
            // add-link page parses.
            addUrl.findViewById<EditText>(R.id.et_content).setText("【哔哩哔哩】Cat video http://127.0.0.1:${page.address.port}/b23.tv/av1")
            shadowOf(addUrl).clickMenuItem(R.id.action_add)
            // The add-link page finishes once it has read the linked page's title and image.
            waitUntil("the link's page read") { addUrl.isFinishing }
            // The two pages were built separately, so the add-link result is handed to the publish
            // page by hand.
            shadowOf(publish).receiveResult(asked.intent, shadowOf(addUrl).resultCode, shadowOf(addUrl).resultIntent)

            shadowOf(publish).clickMenuItem(R.id.action_publish)
            waitUntil("the post") { posts().isNotEmpty() }
            val post = posts().single()
            assertEquals(4, post.type)
            // The title and cover come from the page's head. The cover gets a size suffix
            // appended, and a link type is recorded with them.
            assertEquals(listOf("Cat video", "http://127.0.0.1/cover.png@200w_200h_1c", "bilibili"), listOf("title", "cover", "urlType").map { post.url[it] })
        } finally {
            // Stopped in finally so that a failing test does not leave the server running.
            page.stop(0)
        }
    }
}
