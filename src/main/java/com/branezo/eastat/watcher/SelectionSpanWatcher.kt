/*
 * Watches span changes on editable text and reacts only to the two selection markers. When a
 * marker lands strictly inside a span of the watched class, it is moved to the span edge in the
 * direction of travel. This keeps a bound span from being split by the cursor.
 */
package com.branezo.eastat.watcher

import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import android.text.Spanned
import kotlin.reflect.KClass

/**
 * 光标（选区两端）不能停在某类 span 的中间：向移动的方向推到 span 的边上
 */
class SelectionSpanWatcher(private val kClass: KClass<*>) : SpanWatcher {

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (what !== Selection.SELECTION_START && what !== Selection.SELECTION_END) return
        // Fetches spans of the watched class that overlap the marker's new position.
        for (span in text.getSpans(nstart, nend, kClass.java)) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            // A marker sitting on either edge is left alone; only positions strictly inside
            // trigger a move.
            if (nstart in (spanStart + 1) until spanEnd) {
                // For a span over 3..7, moving right from 3 to 4 snaps to 7, and moving left from
                // 7 to 6 snaps to 3.
                val edge = if (nstart > ostart) spanEnd else spanStart
                // Re-setting the marker fires this callback again, but the new position is on an
                // edge, so the check above stops any further move.
                text.setSpan(what, edge, edge, Spanned.SPAN_POINT_POINT)
                return
            }
        }
    }
}
