/*
 * Buys avatar frames in the mall's frame tab and checks the owner's balances and the frame being
 * worn. buyFirstFrame opens the tab, waits for its three frames and buys the preselected first
 * frame with points. The tests then either wear that frame and buy a second one with diamonds, or
 * try to buy the first frame again.
 */
package com.ralvovio.monster.page.props.ft

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.props.MallMainPage
import com.ralvovio.monster.page.props.PropsTestSupport
import com.ralvovio.monster.util.SPUtil
import kotlinx.android.synthetic.main.edit_avatar_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.User

/** Avatar frames in the mall (MallMainPage type avatar_frame → AvatarFragment). */
@RunWith(RobolectricTestRunner::class)
class AvatarFragmentTest : PropsTestSupport() {

    /** the mall as the edit-profile page opens it, on the avatar frame tab, with the first frame bought */
    private fun buyFirstFrame(me: User): AvatarFragment {
        val mall = Robolectric.buildActivity(MallMainPage::class.java,
            Intent(RuntimeEnvironment.getApplication(), MallMainPage::class.java).putExtra("type", "avatar_frame")).setup().get()
        val ft = mall.supportFragmentManager.fragments.filterIsInstance<AvatarFragment>().single()
        waitUntil { ft.mAdapter.itemCount == 3 }
        assertEquals(1L, ft.avatarFrameShop.id) // nothing worn: the first frame (星光, 100 points, for ever) is picked
        ft.btn_submit.performClick()
        // The purchase is asynchronous; row 0 turning permanent marks it done.
        waitUntil { ft.mAdapter.getItem(0).avatarBuyType == "permanent" }
        return ft
    }

    @Test
    fun frameBoughtWithPointsIsWornAndShown() {
        val me = signIn(user("13800000031")).apply { integral = 150 }
        val ft = buyFirstFrame(me)
        // The first frame costs 100 points: 150 − 100 = 50.
        assertEquals(50, me.integral)
        assertEquals(ft.getString(R.string.forever_own), row(ft.recycler_view, 0).findViewById<TextView>(R.id.tv_own_status).text)
        assertEquals(View.VISIBLE, ft.btn_wear.visibility)

        ft.btn_wear.performClick()
        // Wearing saves the user locally. The local avatarFrameId becoming 1 shows the answer was
        // applied, and after that the server's user and the local user hold the same frame image.
        waitUntil { SPUtil.getUser().avatarFrameId == 1L }
        assertEquals("props/img/frame_star.png", me.stillAvatarFrame)
        assertEquals("props/img/frame_star.png", SPUtil.getUser().stillAvatarFrame)
        assertEquals(ft.getString(R.string.cancel_wear), ft.btn_wear.text)

        me.diamonds = 60 // the second frame (樱花) is sold for 30 days
        // Tapping row 1 moves the selection to the second frame, so submit buys that frame with
        // diamonds.
        tapRow(ft.recycler_view, 1)
        ft.btn_submit.performClick()
        waitUntil { ft.mAdapter.getItem(1).avatarBuyType == "limited_time" }
        assertEquals("剩余29天", row(ft.recycler_view, 1).findViewById<TextView>(R.id.tv_own_status).text)
    }

    @Test
    fun frameOwnedForEverIsNotChargedTwice() {
        val me = signIn(user("13800000032")).apply { integral = 250 }
        val ft = buyFirstFrame(me)
        ft.btn_submit.performClick()
        waitUntil { dialogText() == "你已永久拥有，无需再买" }
        // After the first buy, 250 − 100 = 150; the refusal keeps the balance at 150 instead of
        // taking it down to 50.
        assertEquals(150, me.integral)
    }
}
