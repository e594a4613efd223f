/*
 * Exercises SignPage's check-in against the server's sign handlers: signing today, and patching a
 * past day. openSignPage waits until the month's records have loaded. touch replays a finger path
 * as MotionEvents, and tapDay turns a day of the shown month into a point on the calendar grid.
 * Each test then reads the button and counters and checks the signed-in user's points and the
 * stored days.
 */
package com.ralvovio.monster.page.user

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ralvovio.monster.R
import com.ralvovio.monster.page.find.FindTestKit.waitUntil
import com.ralvovio.monster.page.find.SignedInAsMe
import kotlinx.android.synthetic.main.sign_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.SignHandlers
import java.time.LocalDate

/** The check-in job: SignPage (opened from Discover's sign entry) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignPageTest : SignedInAsMe() {

    private fun openSignPage(): SignPage {
        val page = Robolectric.buildActivity(SignPage::class.java).setup().get()
        waitUntil("the month's records") { page.mModel.userSignRecords.value != null }
        return page
    }

    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        val down = SystemClock.uptimeMillis()
        // The first point becomes ACTION_DOWN, the last ACTION_UP and any others ACTION_MOVE. All
        // events share one down time and are 10 ms apart, so two equal points make a tap and
        // several spread points make a drag.
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
        }
    }

    /** Taps day [day] of the month the calendar shows. */
    private fun tapDay(page: SignPage, day: Int) {
        // clear() zeroes every field, so the Calendar is exactly the 1st of the shown month.
        // selectMonth counts from 1, while Calendar months count from 0.
        val first = java.util.Calendar.getInstance().apply { clear(); set(page.selectYear, page.selectMonth - 1, 1) }
        // This is the cell index in a grid whose weekdays start on Sunday: the weekday of the 1st
        // (Sunday is 0) plus day minus 1. For example, a month starting on Wednesday gives day 2
        // the index 3 + 1 = 4, which is row 0, column 4.
        val i = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day - 1
        val cell = page.calendar_view.width / 7f
        // Cells are treated as squares of width/7, and the touch lands at a cell's centre. With
        // width 700, index 4 is touched at (450, 50).
        val at = (i % 7 + 0.5f) * cell to (i / 7 + 0.5f) * cell
        touch(page.calendar_view, at, at)
    }

    @Test
    fun checkingInMarksToday() {
        val page = openSignPage()
        assertEquals("签到", page.btn_sign.text)

        page.btn_sign.performClick()
        waitUntil("today marked") { page.calendar_view.selectedCalendar.hasScheme() }
        assertEquals("已签到", page.btn_sign.text)
        assertFalse(page.btn_sign.isEnabled)
        assertEquals("已签到1天", page.tv_sign_count.text)
        assertEquals("连续签到1天", page.tv_successive_sign_count.text)
        assertEquals(SignHandlers.SIGN_POINTS, me.integral)
    }

    @Test
    fun aPatchedDayIsMarkedAndCostsPoints() {
        // Starting with exactly PATCH_COST points lets the patch go through and leaves 0 points,
        // as asserted at the end.
        me.integral = SignHandlers.PATCH_COST
        val page = openSignPage()
        val cell = page.calendar_view.width / 7f
        // swipe right: the month before, always in the past
        touch(page.calendar_view, cell to cell, 2 * cell to cell, 4 * cell to cell, 6 * cell to cell)
        val month = LocalDate.now().minusMonths(1)
        // Both conditions matter: the month must have switched, and the button must show the label
        // an unsigned past day gets.
        waitUntil("the month before") { page.selectMonth == month.monthValue && page.btn_sign.text == "补签" }
        // Day 2 exists in every month, so this tap works whichever month comes before.
        tapDay(page, 2)
        assertEquals("补签", page.btn_sign.text)
        assertTrue(page.btn_sign.isEnabled)

        page.btn_sign.performClick()
        // Patching asks for confirmation in a dialog, and its confirm view sends the request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("the patched day marked") { page.calendar_view.selectedCalendar.hasScheme() }
        assertEquals("已签到", page.btn_sign.text)
        assertEquals("已签到1天", page.tv_sign_count.text)
        assertTrue(server.store().signs.days(me.id).containsKey(month.withDayOfMonth(2)))
        assertEquals(0, me.integral)
    }
}
