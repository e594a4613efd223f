/*
 * Checks two row buttons on Alice's lists against the People helper's store: removing Bob as a
 * fan, and taking Bob off the block list. Each test seeds one relation. tapBobsRow opens the list
 * through Navigation, checks that the single row shows Bob with the expected button, taps the
 * button and waits for the adapter to empty. The test then asserts the relation is gone from the
 * store. p.stop runs after each test.
 */
package com.ralvovio.monster.page.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.page.People
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lists a row button changes: removing a fan, unblocking a user (following is in OtherHomePageTest). */
@RunWith(RobolectricTestRunner::class)
class AttentionPageTest {

    private val p = People()
    private val alice = p.user("Alice")
    private val bob = p.user("Bob")

    @After
    fun stop() = p.stop()

    /** Opens Alice's list of this type, checks its one row shows Bob with [button], and taps the button. */
    private fun tapBobsRow(type: String, button: String) {
        p.login(alice)
        Navigation.toAttentionPage(type)
        val page = p.opened(AttentionPage::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        p.waitUntil("Bob listed") { p.rows(list).size == 1 }
        val row = p.rows(list)[0]
        assertEquals("Bob", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(button, row.findViewById<TextView>(R.id.tv_attention).text.toString())
        row.findViewById<View>(R.id.tv_attention).performClick()
        p.waitUntil("row removed") { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun removingAFanEndsTheirFollow() {
        // follows is keyed by follower: this entry means Bob follows Alice, so Bob appears in
        // Alice's fans. The value is the time the follow began.
        p.store.follows[bob.id] = linkedMapOf(alice.id to System.currentTimeMillis())
        tapBobsRow("fans", "移除粉丝")
        assertFalse(p.store.follows(bob.id, alice.id))
        assertFalse(p.store.follows(alice.id, bob.id))
    }

    @Test
    fun theBlockedListUnblocks() {
        // Alice's blocked set gets Bob, so Bob is the single row of her black_list.
        p.store.blockedBy(alice.id).add(bob.id)
        tapBobsRow("black_list", "移出黑名单")
        assertFalse(p.store.blocked(alice.id, bob.id))
    }
}
