/*
 * Deletes a whole bound span when delete is pressed right after it. If no span ends at the cursor,
 * it returns false so the editor's normal one-character delete runs.
 */
package com.branezo.eastat

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import com.branezo.eastat.span.DataBindingSpan

/**
 * 光标紧跟在一个绑定 span 之后按删除键：整段删掉，返回 true 表示已处理
 */
object KeyCodeDeleteHelper {

    fun onDelDown(text: Spannable): Boolean {
        val start = Selection.getSelectionStart(text)
        val end = Selection.getSelectionEnd(text)
        // Only a plain cursor past the first character in editable text qualifies. With text bound
        // as a span over 0..4 and the cursor at 4, the span is removed and 0..4 deleted.
        if (start != end || start <= 0 || text !is Editable) return false
        for (span in text.getSpans(start, end, DataBindingSpan::class.java)) {
            if (text.getSpanEnd(span) == start) {
                val spanStart = text.getSpanStart(span)
                text.removeSpan(span)
                text.delete(spanStart, start)
                return true
            }
        }
        return false
    }
}
