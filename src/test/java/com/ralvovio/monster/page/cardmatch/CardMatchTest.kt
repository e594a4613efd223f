/*
 * Exercises card matching end to end on MainPage's first tab against a test server that StandIn
 * starts for each test. Each test creates users and cards in StandIn's store, logs one in, builds
 * real activities with Robolectric and taps their views. It then waits on the main looper until
 * the app's asynchronous answers land, and checks both the screens and the store. cardTab, myCard
 * and matchNames are the shared entry points, and each waits until its page has data before
 * returning. Tests that log in a second user rebuild their pages afterwards, so every page reads
 * the login that is current at that point.
 */
package com.ralvovio.monster.page.cardmatch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ralvovio.monster.R
import com.ralvovio.monster.page.StandIn
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.startedBy
import com.ralvovio.monster.page.texts
import com.ralvovio.monster.page.toastTexts
import com.ralvovio.monster.page.user.InputPage
import com.ralvovio.monster.page.waitFor
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import kotlinx.android.synthetic.main.main_layout.*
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
import java.io.File

/** Card matching (MainPage's first tab), my match card and the match results. */
@RunWith(RobolectricTestRunner::class)
class CardMatchTest {

    /**
     * Each test instance gets its own StandIn, so users, cards and likes never carry over between
     * tests; the store is read directly for the assertions.
     */
    private val standIn = StandIn()
    private val store = standIn.store

    /**
     * Stops this test's server after each test so the next one starts from an empty store.
     */
    @After
    fun stop() = standIn.stop()

    /** MainPage as the app opens it after login; its first tab once the deck is dealt */
    private fun cardTab(): CardMatchFragment {
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        val tab = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(0) as CardMatchFragment
        // The deck arrives from the server after setup returns, so nothing on the tab can be
        // checked until its list is filled.
        waitFor("the deck") { tab.list.isNotEmpty() }
        return tab
    }

    /**
     * Stacked card rows draw later children over earlier ones, so the top card is the last
     * laid-out child of the deck's RecyclerView.
     */
    private fun topCardTexts(tab: CardMatchFragment) = texts(tab.recyclerView.getChildAt(tab.recyclerView.childCount - 1))

    private fun matchNames(from: MyCardPage): List<String> {
        // startedBy captures the intent that the click starts. Building the result page from that
        // intent gives it the same extras the app passed.
        val intent = startedBy { from.findViewById<View>(R.id.ll_match_success).performClick() }
        assertEquals(MatchCardResultPage::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(MatchCardResultPage::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("match results") { list.adapter!!.itemCount > 0 }
        return texts(list)
    }

    private fun myCard(): MyCardPage {
        val page = Robolectric.buildActivity(MyCardPage::class.java, Intent()).setup().get()
        // The card is loaded asynchronously, and a non-null user on mUserCard is the sign that the
        // server's answer has been applied.
        waitFor("my card") { page.mUserCard.user != null }
        return page
    }

    @Test
    fun twoUsersWhoLikeEachOthersCardsBothSeeTheMatch() {
        val a = standIn.userWithCard("阿甲")
        val b = standIn.userWithCard("阿乙", gender = 0)

        standIn.login(a)
        val tabA = cardTab()
        assertTrue(topCardTexts(tabA).contains("阿乙"))
        tabA.mIvLike.performClick()
        waitFor("a's like") { store.cards.liked(a.id, b.id) }
        // One-sided like: a's like is stored but no match dialog appears, because b has not liked
        // a yet.
        assertEquals(null, ShadowDialog.getLatestDialog())

        standIn.login(b)
        val tabB = cardTab()
        assertTrue(topCardTexts(tabB).contains("阿甲"))
        tabB.mIvLike.performClick()
        waitFor("b's like") { store.cards.liked(b.id, a.id) }
        // b's like completes the pair, so this time the like answer opens the match dialog, which
        // names a.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("配对成功！你和阿甲互相喜欢"))

        val bCard = myCard()
        // The match counter on b's own card reads 1 after the single mutual like.
        assertEquals("1", bCard.findViewById<TextView>(R.id.tv_match_success).text.toString())
        assertTrue(matchNames(bCard).contains("阿甲"))
        // The match must show from both sides, so a logs in again and a fresh MyCardPage lists b.
        standIn.login(a)
        assertTrue(matchNames(myCard()).contains("阿乙"))
    }

    /** puts a photo on [owner]'s card wall in the server stand-in (its photo type is the server's own) */
    private fun wallPhoto(owner: server.User, path: String) = synchronized(store) {
        // The server's photo class is not reachable from the test by name, so it is built by
        // reflection: its no-arg constructor and path field are opened with isAccessible. The
        // photo is then appended to the owner's public photos list while the store's lock is held.
        val photo = Class.forName("server.CardHandlers\$Photo").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        photo.javaClass.getDeclaredField("path").apply { isAccessible = true }.set(photo, path)
        @Suppress("UNCHECKED_CAST")
        (server.CardHandlers.Card::class.java.getField("photos").get(store.cards.card(store, owner)) as MutableList<Any>).add(photo)
    }

    @Test
    fun eachCardOfTheDeckShowsItsOwnPhotos() {
        val a = standIn.userWithCard("阿甲")
        val b = standIn.userWithCard("阿乙")
        wallPhoto(a, "http://127.0.0.1/a.png")
        wallPhoto(b, "http://127.0.0.1/b.png")
        standIn.login(standIn.user("阿丁"))
        val tab = cardTab()
        // The stack lays out both cards only after the deck is bound, so the loop waits until both
        // rows exist.
        waitFor("both cards laid out") { tab.recyclerView.childCount == 2 }
        for (i in 0 until 2) {
            val row = tab.recyclerView.getChildAt(i)
            // A child's index need not match its adapter position in a stack, so each row is
            // mapped back to its own deck entry before the photos are compared.
            val card = tab.list[tab.recyclerView.getChildAdapterPosition(row)]
            val strip = row.findViewById<RecyclerView>(R.id.pluto_recycler_view).adapter as com.ralvovio.monster.page.adapter.image.ImageViewAdapter
            assertEquals(card.imageEntities.map { it.path }, strip.data.map { it!!.path })
        }
    }

    @Test
    fun myCardsSummaryAndAPickedPhotoAreSavedAndShown() {
        standIn.login(standIn.user("阿丙"))
        val page = myCard()
        // Tapping the summary row starts InputPage for a result; the captured intent is needed
        // again when that result is handed back.
        val forInput = startedBy { page.findViewById<View>(R.id.rl_summary).performClick() }
        val input = Robolectric.buildActivity(InputPage::class.java, forInput).setup().get()
        input.findViewById<TextView>(R.id.et_content).text = "周末爬山，平时看书"
        shadowOf(input).clickMenuItem(R.id.action_complete)
        // Separately built activities are not linked by Robolectric, so InputPage's result is
        // delivered to MyCardPage by hand.
        shadowOf(page).receiveResult(forInput, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        // Saving the card sets the create-card flag on the user kept in SPUtil, and the test uses
        // that flag as its signal that the save finished.
        waitFor("the saved card") { SPUtil.getUser().isHasCreateCardInfo }
        assertEquals("周末爬山，平时看书", page.findViewById<TextView>(R.id.tv_summary).text.toString())

        // the add tile opens the picker; the picked photo is QR-checked, uploaded and appended
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val wall = page.findViewById<RecyclerView>(R.id.photo_recycler)
        page.onBackPressed() // the incomplete card's 提示; 继续编辑 keeps the page and the wall's add tile
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        Thread.sleep(900) // the picker ignores an open within 800 ms of the last one (its clock is static: also an earlier test's)
        val forPicker = startedBy { wall.getChildAt(0).performClick() }
        val photo = File.createTempFile("wall", ".png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Both path and androidQToPath point at the temp PNG, so the page finds the file whichever
        // of the two fields it reads.
        val picked = LocalMedia().apply { path = photo.path; androidQToPath = photo.path; mimeType = "image/png" }
        // putIntentResult packs the picked media the same way the picker returns them, so the
        // page's result handler parses them as a real pick.
        shadowOf(page).receiveResult(forPicker, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        waitFor("the photo wall") { page.mUserCard.photos?.size == 1 }
        // Two items: the uploaded photo plus the add tile at position 0.
        assertEquals(2, wall.adapter!!.itemCount)

        val again = myCard()
        assertEquals("周末爬山，平时看书", again.findViewById<TextView>(R.id.tv_summary).text.toString())
        // A freshly loaded card shows that the photo was stored on the server with its uploaded
        // path, not with the local temp file's path.
        assertTrue(again.mUserCard.photos[0].path.contains("/cos/"))

        // the photo's badge (ImageAdapter's child view) deletes it
        val againWall = again.findViewById<RecyclerView>(R.id.photo_recycler)
        // Child 0 is the add tile, so child 1 is the single photo whose badge is tapped.
        againWall.getChildAt(1).findViewById<View>(R.id.iv_media_play).performClick()
        // Deletion must clear both the model and the wall, leaving only the add tile (itemCount
        // 1).
        waitFor("the deletion") { again.mUserCard.photos.isEmpty() && againWall.adapter!!.itemCount == 1 }
    }

    @Test
    fun aNonVipsEleventhLikeOfTheDayIsRefused() {
        val me = standIn.userWithCard("阿丁")
        // Eleven other carded users give the deck one card more than the daily limit of ten likes
        // allows.
        val others = (1..11).map { standIn.userWithCard("用户$it") }
        standIn.login(me)
        val tab = cardTab()
        // Each like must remove its card from the list before the next tap, so the next tap always
        // hits the next user in order.
        for (other in others.take(10)) {
            tab.mIvLike.performClick()
            waitFor("the swipe") { tab.list.none { it.user.id == other.id } }
        }
        tab.mIvLike.performClick() // the refused card comes back with the deck's reload, at once on a fast machine
        waitFor("the refusal") { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("今天的10次喜欢已经用完了，明天再来吧"))
        // Exactly 10 likes are stored; the eleventh was refused and is not in the store.
        assertEquals(10, others.count { store.cards.liked(me.id, it.id) })
    }

    @Test
    fun chatAsksTheServerAndTheAdStandInsNoAdEndsInTheAppsRetryToast() {
        // A second carded user keeps the deck non-empty, so the chat tap has a card to act on.
        standIn.userWithCard("阿戊")
        standIn.login(standIn.userWithCard("阿己"))
        val tab = cardTab()
        val chat = tab.requireView().findViewById<View>(R.id.rl_chat)
        chat.performClick() // the first tap only tells that direct chat is for VIPs
        // Dismissing the VIP notice lets the second tap go on to the server and the ad request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        chat.performClick()
        waitFor("the ad's answer") {
            toastTexts().contains("广告加载超时，请重试")
        }
        // The loading state is cleared after the ad fails, so the tab does not stay busy.
        assertFalse(tab.isLoading)
    }

    @Test
    fun aChatTapOnAnEmptyDeckDoesNothing() {
        standIn.login(standIn.userWithCard("阿庚")) // no other card: the deck comes empty
        // Direct chat is switched off in SPUtil before MainPage is built, so the tab reads that
        // setting when it starts.
        SPUtil.saveDirectChat(false)
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        val tab = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(0) as CardMatchFragment
        val state = tab.requireView().findViewById<MultiStateView>(R.id.multiStateView)
        waitFor("the empty deck") { state.viewState == 2 }
        tab.requireView().findViewById<View>(R.id.rl_chat).performClick()
        waitFor { true } // what the tap posted runs
        // An empty deck leaves the tab idle and opens no dialog, because the tap has no card to
        // chat about.
        assertFalse(tab.isLoading)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
