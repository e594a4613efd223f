/*
 * Forwards both Method calls to the swappable method delegate.
 */
package com.branezo.sample.method

import android.text.Spannable
import android.widget.EditText
import com.ralvovio.monster.entity.dto.SpannableEntity

class MethodContext : Method {
    var method: Method? = null
    override fun init(editText: EditText) {
        method?.init(editText)
    }

    override fun newSpannable(user: SpannableEntity): Spannable {
        // With no delegate set this throws, whereas init with no delegate silently does nothing.
        return method?.newSpannable(user) ?: throw NullPointerException("method: null")
    }
}
