package com.ralvovio.monster.page.main.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.model.RelationModel
import com.ralvovio.monster.page.People
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.user.AttentionPage
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Intimate relations: a CP invite from the Mine tab, accepted, shown on both sides, then cut. */
@RunWith(RobolectricTestRunner::class)
class RelationFragmentTest {

    private val p = People()
    private val alice = p.user("Alice")
    private val bob = p.user("Bob")

    @After
    fun stop() = p.stop()

    private var shown: ActivityController<MainPage>? = null

    /** u's relations tab in the Mine tab of the main page; the previous user's main page closes first */
    private fun myRelations(u: server.User): View {
        shown?.pause()?.stop()?.destroy()
        p.login(u)
        shown = Robolectric.buildActivity(MainPage::class.java).setup()
        val main = shown!!.get()
        main.viewPager.currentItem = 4
        val mine = (main.viewPager.adapter as FragmentPagerItemAdapter).getPage(4) as MineFragment
        p.waitUntil("the Mine tab") { mine.isResumed }
        return mine.mPagerAdapter.getPage(0)!!.requireView()
    }

    private fun cpRow(relations: View): View = p.rows(relations.findViewById(R.id.relation_recycler))[0]

    private fun cpTip(relations: View) = cpRow(relations).findViewById<TextView>(R.id.tv_invite_cp_tip).text.toString()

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
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // the newest dialog showing that text (a request's wait dialog may be on top)
        var row = ShadowDialog.getShownDialogs().reversed().firstNotNullOf { d -> d.window?.let { find(it.decorView) } }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    @Test
    fun aCpInviteAcceptedShowsOnBothSidesAndCutRemovesIt() {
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
        assertEquals(1, p.store.unread(bob.id, "relation"))

        // Bob agrees to the application he received (no page calls these; the app's model does)
        p.login(bob)
        val model = RelationModel()
        val applications: List<RelationEntity> = await(model.applyList) { model.getApplyList(0, false) }
        assertEquals(alice.id, applications.single().createUser.id)
        await(model.stringResult) { model.resolveApply(applications.single().id, "agree") }

        val bobs = myRelations(bob)
        p.waitUntil("Alice as Bob's CP") { cpTip(bobs).startsWith("已成为CP") }
        val mine = myRelations(alice)
        p.waitUntil("Bob as Alice's CP") { cpTip(mine).startsWith("已成为CP") }
        assertEquals("Bob", p.store.view(alice, null).cpName)

        cpRow(mine).performClick()
        tapText("解除关系")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        p.waitUntil("the CP slot empty again") { cpTip(mine) == "还没有CP，去邀请吧" }
        assertEquals("", p.store.view(bob, null).cpName)
    }
}
