/*
 * Buys a chat frame with diamonds through the frame's popup, then wears it. The test checks that
 * the frame lands in the user's IM profile, both on the server and in the IM SDK's own self
 * profile. The user logs into IM first, because wearing writes that profile.
 */
package com.ralvovio.monster.page.props.ft

import android.view.View
import android.widget.Button
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ralvovio.monster.R
import com.ralvovio.monster.page.props.MallMainPage
import com.ralvovio.monster.page.props.PropsTestSupport
import com.tencent.imsdk.TIMFriendshipManager
import kotlinx.android.synthetic.main.common_list_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Chat frames in the mall (ChatFrameFragment): bought with diamonds, then worn through the IM profile. */
@RunWith(RobolectricTestRunner::class)
class ChatFrameFragmentTest : PropsTestSupport() {

    @Test
    fun chatFrameBoughtIsAppliedToChats() {
        val me = signIn(user("13800000041")).apply { diamonds = 120 }
        imLogin(me)
        val mall = Robolectric.buildActivity(MallMainPage::class.java).setup().get()
        // Tab 3 of the mall is the chat frame tab; it is selected so that its fragment can be
        // found.
        mall.findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(3).performClick()
        val ft = mall.supportFragmentManager.fragments.filterIsInstance<ChatFrameFragment>().single()
        waitUntil { ft.mAdapter.itemCount == 2 }
        tapRow(ft.recycler_view, 0)
        ft.popupWindow.contentView.findViewById<Button>(R.id.btn_buy_chatframe).performClick()
        waitUntil { ft.mAdapter.getItem(0).avatarBuyType == "permanent" }
        // The frame cost 100 diamonds: 120 − 100 = 20.
        assertEquals(20, me.diamonds)

        // Tapping the owned frame again brings up the popup with its wear button.
        tapRow(ft.recycler_view, 0)
        val wear = ft.popupWindow.contentView.findViewById<Button>(R.id.btn_set_chatframe)
        assertEquals(View.VISIBLE, wear.visibility)
        assertEquals(ft.getString(R.string.wear), wear.text)
        wear.performClick()
        waitUntil { im("im/profile", me.id, "userId" to me.id).contains("chat_pink_bg.png") }
        waitUntil { TIMFriendshipManager.getInstance().querySelfProfile()?.customInfo?.get("ChatCon")?.let { String(it) }?.contains("chat_pink_bg.png") == true }
    }
}
