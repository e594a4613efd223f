/*
 * Checks that edits on EditUserDataPage reach the signed-in user in the store and are shown on the
 * page again. It also checks that the server config decides whether the mall rows are visible.
 * edit builds InputPage from the request the row started, types a value, completes, and hands
 * InputPage's result back to the page. The tests then wait for the page's text and check both the
 * stored user and the locally saved user.
 */
package com.ralvovio.monster.page.user.edit

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.page.props.MallMainPage
import com.ralvovio.monster.page.props.RechargeDiamondsPage
import com.ralvovio.monster.page.user.InputPage
import com.ralvovio.monster.util.SPUtil
import kotlinx.android.synthetic.main.edit_user_data_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Editing my data: each field saved by user/edit/single/user and shown again. */
@RunWith(RobolectricTestRunner::class)
class EditUserDataPageTest : SignedInTest() {

    /** Taps the row, types into the InputPage it opens, completes, and hands the result back. */
    private fun edit(page: EditUserDataPage, row: View, value: String) {
        row.performClick()
        // The request's intent identifies which row asked when the result is handed back.
        val request = shadowOf(page).nextStartedActivityForResult
        val input = Robolectric.buildActivity(InputPage::class.java, request.intent).setup().get()
        input.findViewById<EditText>(R.id.et_content).setText(value)
        shadowOf(input).clickMenuItem(R.id.action_complete)
        // The result code and data are the ones InputPage set when it completed.
        shadowOf(page).receiveResult(request.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
    }

    @Test
    fun nameSignatureAndEmotionAreSavedAndShown() {
        val me = signIn(user("小明"))
        val page = Robolectric.buildActivity(EditUserDataPage::class.java).setup().get()
        assertEquals("小明", page.tv_nick_name.text.toString())

        edit(page, page.ll_modify_name, "大明")
        waitUntil("the new name") { page.tv_nick_name.text.toString() == "大明" }
        edit(page, page.ll_modify_signature, "山高水长")
        waitUntil("the new signature") { page.tv_signature.text.toString() == "山高水长" }
        assertEquals("大明", me.name)
        assertEquals("山高水长", me.signature)
        // The locally saved user is updated too, not only the page and the server.
        assertEquals("大明", SPUtil.getUser().name)

        page.ll_emotion.performClick()
        waitUntil("the emotion list") { shownText("恋爱中") }
        // The option's text view may not take clicks, so its parent row is tapped instead.
        shownViews().first { it is TextView && it.text.toString() == "恋爱中" }.let { it.parent as View }.performClick()
        waitUntil("the new emotion") { page.tv_emotion.text.toString() == "恋爱中" }
        assertEquals("恋爱中", me.emotionalState)
    }

    @Test
    fun theServerConfigShowsTheMallWhoseShortcutsOpenTheirPages() {
        signIn(user("小明"))
        var page = Robolectric.buildActivity(EditUserDataPage::class.java).setup().get()
        // The shortcuts are only tapped once the fetched config has made the mall rows visible.
        waitUntil("the config") { page.mall.visibility == View.VISIBLE }
        page.rl_my_props.performClick()
        // started takes the next started activity, so each check sees only the intent the
        // preceding tap started.
        assertEquals(MallMainPage::class.java.name, started()?.component?.className)
        page.rl_my_wallet.performClick()
        assertEquals(RechargeDiamondsPage::class.java.name, started()?.component?.className)

        // Setting openMall to 0 in the stored config should hide the rows. The page already open
        // does not refetch the config, so a new page is built.
        store.mine.serverConfig.addProperty("openMall", 0)
        page = Robolectric.buildActivity(EditUserDataPage::class.java).setup().get()
        waitUntil("the config") { page.mall.visibility == View.GONE }
    }
}
