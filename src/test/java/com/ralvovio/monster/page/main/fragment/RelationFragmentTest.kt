/*
 * Follows an intimate-relation invite between two users through the real pages. Alice invites from
 * her Mine tab's relations view. Bob answers under 消息's 关系申请, or Alice's records show his refusal.
 * Both sides' CP rows are then checked, and the relation is cut. Only one MainPage is live at a
 * time, held in shown. tab() closes it before logging the next user in, and a null user reuses it.
 * People supplies the store, login, waits, row lists and opened pages.
 */
package com.ralvovio.monster.page.main.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.R
import com.ralvovio.monster.model.RelationModel
import com.ralvovio.monster.page.People
import com.ralvovio.monster.page.fragment.MessageFragment
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.notice.RelationApplyPage
import com.ralvovio.monster.page.user.AttentionPage
import com.ralvovio.monster.weight.loading.MultiStateView
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Intimate relations: a CP invite from the Mine tab, answered under 消息's 关系申请, shown on both sides, then cut. */
@RunWith(RobolectricTestRunner::class)
class RelationFragmentTest {

    /**
     * The users are made when the test instance is built, before the test method runs, on this
     * instance's People.
     */
    private val p = People()
    private val alice = p.user("Alice")
    private val bob = p.user("Bob")

    @After
    fun stop() = p.stop()

    /**
     * The MainPage built by the last tab() call with a user. A null user in tab(), myRelations()
     * or applications() reads from it.
     */
    private var shown: ActivityController<MainPage>? = null

    /** u's tab of the main page at [index]; the previous user's main page closes first (no u: the page shown) */
    private fun tab(u: server.User?, index: Int): Fragment {
        if (u != null) {
            // The previous MainPage is driven through pause, stop and destroy before the login
            // switches the stored user.
            shown?.pause()?.stop()?.destroy()
            p.login(u)
            shown = Robolectric.buildActivity(MainPage::class.java).setup()
        }
        val main = shown!!.get()
        main.viewPager.currentItem = index
        // getPage gives the fragment the adapter made for that position, so its views are the ones
        // in the page.
        return (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(index)
    }

    /** u's relations tab in the Mine tab */
    private fun myRelations(u: server.User?): View {
        val mine = tab(u, 4) as MineFragment
        // The child pager is read only once Mine is resumed.
        p.waitUntil("the Mine tab") { mine.isResumed }
        // Page 0 of Mine's own pager is the relations view.
        return mine.mPagerAdapter.getPage(0)!!.requireView()
    }

    /** u's 关系申请 under 消息 (its count shown, then cleared by the opening), at its tab [index]: 0 received, 1 my records */
    private fun applications(u: server.User, index: Int): RecyclerView {
        val messages = tab(u, 3) as MessageFragment
        val count = { messages.view?.findViewById<TextView>(R.id.tv_relation_count) }
        // Only the receiver's tab waits for the count of 1. The inviter's records have nothing
        // counted to wait for.
        if (index == 0) p.waitUntil("the application counted") { count()?.text == "1" }
        messages.requireView().findViewById<View>(R.id.ll_relations).performClick()
        // Opening 关系申请 must hide the count at once, before the page is even looked at.
        assertEquals(View.GONE, count()!!.visibility)
        val pager = p.opened(RelationApplyPage::class.java).findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = index
        return (pager.adapter as FragmentPagerItemAdapter).getPage(index).requireView().findViewById(R.id.recycler_view)
    }

    private fun content(rows: RecyclerView) = p.rows(rows).map { it.findViewById<TextView>(R.id.tv_content).text.toString() }

    private fun cpRow(relations: View): View = p.rows(relations.findViewById(R.id.relation_recycler))[0]

    private fun cpTip(relations: View) = cpRow(relations).findViewById<TextView>(R.id.tv_invite_cp_tip).text.toString()

    /**
     * Observes live, runs start and waits for a value; a null value counts as no answer. The
     * observer is attached before start(), so an answer posted at once is not missed. It is
     * removed afterwards.
     */
    private fun <T> await(live: LiveData<T>, start: () -> Unit): T {
        var got: T? = null
        val observer = Observer<T> { got = it }
        live.observeForever(observer)
        start()
        p.waitUntil("an answer") { got != null }
        live.removeObserver(observer)
        return got!!
    }

    private fun tapText(text: String) {
        // Depth-first search for the first TextView whose text equals text.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // the newest dialog showing that text (a request's wait dialog may be on top)
        var row = ShadowDialog.getShownDialogs().reversed().firstNotNullOf { d -> d.window?.let { find(it.decorView) } }
        // The text sits inside a clickable row, so the search climbs to the nearest ancestor with
        // a click listener. The cast fails if it reaches the window root without one.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    @Test
    fun aCpInviteAcceptedShowsOnBothSidesAndCutRemovesIt() {
        // Alice follows Bob, so he is the one row in her invite list.
        p.store.follows[alice.id] = linkedMapOf(bob.id to System.currentTimeMillis())
        val relations = myRelations(alice)
        p.waitUntil("the empty CP slot") { cpTip(relations) == "还没有CP，去邀请吧" }
        cpRow(relations).performClick()

        // the invite list is Alice's following; she invites Bob and confirms
        val invite = p.opened(AttentionPage::class.java)
        p.waitUntil("Bob listed") { p.rows(invite.findViewById(R.id.recycler_view)).size == 1 }
        p.rows(invite.findViewById(R.id.recycler_view))[0].findViewById<View>(R.id.tv_attention).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        p.waitUntil("the invite sent") { invite.isFinishing }
        // The invite must leave exactly one unread relation notice for Bob on the server.
        assertEquals(1, p.store.unread(bob.id, "relation"))

        // Bob agrees to it under 消息; the agreed application leaves his list
        val received = applications(bob, 0)
        p.waitUntil("Alice's application") { content(received) == listOf("对方申请和你成为CP") }
        p.rows(received)[0].findViewById<View>(R.id.tv_status).performClick()
        // 2 is the state these tests treat as empty, and it is set on the list's MultiStateView
        // parent.
        p.waitUntil("the list empty") { (received.parent as MultiStateView).viewState == 2 }

        val bobs = myRelations(null) // Bob's main page, still open under the applications page: its relations reload on the answer
        p.waitUntil("Alice as Bob's CP") { cpTip(bobs).startsWith("已成为CP") }
        val mine = myRelations(alice)
        p.waitUntil("Bob as Alice's CP") { cpTip(mine).startsWith("已成为CP") }
        // The server's view of Alice must name Bob as her CP, and after the cut Bob's view must
        // name nobody.
        assertEquals("Bob", p.store.view(alice, null).cpName)

        cpRow(mine).performClick()
        tapText("解除关系")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        p.waitUntil("the CP slot empty again") { cpTip(mine) == "还没有CP，去邀请吧" }
        assertEquals("", p.store.view(bob, null).cpName)
    }

    @Test
    fun aRefusedInviteShowsAsRefusedInTheInvitersRecords() {
        p.login(alice)
        // The invite is sent straight through RelationModel with type 1, skipping the pages. await
        // returns once stringResult answers.
        RelationModel().apply { await(stringResult) { createRelation(bob.id, 1) } }

        val received = applications(bob, 0)
        p.waitUntil("Alice's application") { content(received) == listOf("对方申请和你成为CP") }
        p.rows(received)[0].findViewById<View>(R.id.tv_refuse).performClick()
        p.waitUntil("the refusal") { content(received) == listOf("你已拒绝对方的CP申请") }

        // Tab 1 is the inviter's own records. No count is waited for here.
        val records = applications(alice, 1)
        p.waitUntil("Alice's record") { content(records) == listOf("你申请和Bob建立CP，对方已拒绝") }
    }
}
