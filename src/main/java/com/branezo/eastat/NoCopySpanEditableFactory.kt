/*
 * Supplies the editor's text buffer and attaches every watcher span passed to the constructor
 * across the whole text each time a new buffer is made.
 */
package com.branezo.eastat

import android.text.Editable
import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 * 给 EditText 生成 Editable，并把监听 span（NoCopySpan，不随文字复制）挂在整段文字上
 */
class NoCopySpanEditableFactory(private vararg val spans: NoCopySpan) : Editable.Factory() {

    override fun newEditable(source: CharSequence): Editable {
        val editable = SpannableStringBuilder.valueOf(source)
        for (span in spans) {
            // With inclusive edges the span keeps covering text typed at either end. The priority
            // bits put it ahead of ordinary spans when changes are reported.
            editable.setSpan(span, 0, source.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE or Spannable.SPAN_PRIORITY)
        }
        return editable
    }
}
