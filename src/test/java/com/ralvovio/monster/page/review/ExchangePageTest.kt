/*
 * Checks that a code made on the manager console can be redeemed exactly once. A manager (identity
 * 21) creates a code with count 50, and the test reads the code back from the console's text. A
 * second user opens the exchange page from the settings menu and submits the code twice. The first
 * submit credits 50 diamonds and records that user on the stored code; the second shows the
 * refusal and leaves the balance unchanged.
 */
package com.ralvovio.monster.page.review

import android.widget.EditText
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.page.main.setting.SettingPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Activity codes: the manager creates one; a user redeems it once from the settings' exchange menu. */
@RunWith(RobolectricTestRunner::class)
class ExchangePageTest : SignedInTest() {

    @Test
    fun aCodeIsRedeemedOnceAndRefusedTheSecondTime() {
        signIn(user("管理员") { identity = 21 })
        val manager = Robolectric.buildActivity(ManagerPage::class.java).setup().get()
        manager.findViewById<EditText>(R.id.et_code_type).setText("1")
        manager.findViewById<EditText>(R.id.et_code_count).setText("50")
        manager.findViewById<TextView>(R.id.btn_create_code).performClick()
        val shown = manager.findViewById<TextView>(R.id.tv_code)
        waitUntil("the new code") { shown.text.startsWith("激活码：") }
        // The code is whatever follows the label the console prints, so changing that label breaks
        // both the wait above and this extraction.
        val code = shown.text.removePrefix("激活码：").toString()

        val me = signIn(user("小明"))
        val settings = Robolectric.buildActivity(SettingPage::class.java).setup().get()
        shadowOf(settings).clickMenuItem(R.id.action_exchange)
        val page = Robolectric.buildActivity(ExchangePage::class.java, started()).setup().get()
        val input = page.findViewById<EditText>(R.id.et_content)
        input.setText(code)
        shadowOf(page).clickMenuItem(R.id.action_complete)
        // The page clears the input when a redemption succeeds, so the test waits for that before
        // it reads the balance.
        waitUntil("redeemed") { input.text.isEmpty() }
        assertEquals(50, me.diamonds)
        assertEquals(me.id, store.mine.code(code).usedBy)

        input.setText(code)
        shadowOf(page).clickMenuItem(R.id.action_complete)
        waitUntil("the refusal") { shownText("激活码已被使用") }
        assertEquals(50, me.diamonds)
    }
}
