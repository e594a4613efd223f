/*
 * Drives one mention from end to end. Alice follows Bob, opens the @-picker from the publish page,
 * picks Bob and publishes. Bob then signs in and finds the mention in his @-me list. People
 * supplies the shared store, the logins, the lookup of opened pages and the waits, and it is
 * stopped after each test.
 */
package com.ralvovio.monster.page.notice

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.People
import com.ralvovio.monster.page.publish.PublishPage
import com.ralvovio.monster.page.user.AttentionPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The @-picker on the publish page, and the mention in the other user's @-me notices. */
@RunWith(RobolectricTestRunner::class)
class AtMinePageTest {

    private val p = People()
    private val alice = p.user("Alice")
    private val bob = p.user("Bob")

    @After
    fun stop() = p.stop()

    @Test
    fun aMentionInAPostShowsInTheMentionedUsersAtMeList() {
        // The picker loads Alice's follows from the store, so Bob must be followed before the page
        // opens; the map value is the follow time.
        p.store.follows[alice.id] = linkedMapOf(bob.id to System.currentTimeMillis())
        p.login(alice)
        val publish = Robolectric.buildActivity(PublishPage::class.java).setup().get()
        publish.findViewById<View>(R.id.iv_add_people).performClick()

        // the picker lists whom Alice follows; choosing Bob hands him back to the publish page
        val picker = p.opened(AttentionPage::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows load asynchronously, so the click waits until Bob's row is laid out.
        p.waitUntil("Bob listed") { p.rows(list).size == 1 }
        p.rows(list)[0].performClick()
        assertEquals(1, publish.atPeopleList.size)
        shadowOf(publish).clickMenuItem(R.id.action_publish)
        p.waitUntil("published") { publish.isFinishing }

        p.login(bob)
        val atMe = Robolectric.buildActivity(AtMinePage::class.java).setup().get()
        val rows = atMe.findViewById<RecyclerView>(R.id.recycler_view)
        p.waitUntil("the mention listed") { p.rows(rows).size == 1 }
        assertEquals("Alice", p.rows(rows)[0].findViewById<TextView>(R.id.tv_username).text.toString())
        // Opening the @-me page clears Bob's unread count for the at kind, so it reads 0 even
        // though the mention had raised it.
        assertEquals(0, p.store.unread(bob.id, "at"))
    }
}
