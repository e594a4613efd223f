/*
 * Wraps text as a fixed span string with the given data spans covering all of it.
 */
package com.branezo.eastat

import android.text.Spannable
import android.text.SpannableString

/**
 * 把数据 span（如 @ 的人）绑在整段文字上
 */
object SpanFactory {

    fun newSpannable(source: CharSequence, vararg spans: Any): Spannable {
        val spannable = SpannableString(source)
        for (span in spans) {
            // Exclusive edges keep text typed right beside the span outside it once copied into an
            // editor.
            spannable.setSpan(span, 0, source.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
