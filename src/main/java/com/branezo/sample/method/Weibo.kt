/*
 * Configures an EditText for span-aware editing and builds spannables through SpanFactory. init
 * installs an editable factory that attaches a SelectionSpanWatcher for DataBindingSpan. It then
 * adds a key listener that lets KeyCodeDeleteHelper handle delete presses first.
 */
package com.branezo.sample.method

import android.text.Spannable
import android.view.KeyEvent
import android.widget.EditText
import com.branezo.eastat.KeyCodeDeleteHelper
import com.branezo.eastat.NoCopySpanEditableFactory
import com.branezo.eastat.SpanFactory
import com.branezo.eastat.span.DataBindingSpan
import com.branezo.eastat.watcher.SelectionSpanWatcher
import com.ralvovio.monster.entity.dto.SpannableEntity

object Weibo : Method {
    override fun init(editText: EditText) {
        // Clears existing content first, so the editor starts empty under the new factory.
        editText.setText(null)
        editText.setEditableFactory(
            NoCopySpanEditableFactory(SelectionSpanWatcher(DataBindingSpan::class))
        )
        editText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                val et = v as EditText
                val text = et.text
                // A true result consumes the press; otherwise the listener returns false and the
                // EditText deletes normally.
                if (KeyCodeDeleteHelper.onDelDown(text)) {
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    override fun newSpannable(user: SpannableEntity): Spannable {
        val spannedName: CharSequence = user.spannedName
        return SpanFactory.newSpannable(spannedName, user)
    }
}
