/*
 * A text view whose setShowTail turns ellipsizing at the end of the text on, or turns it off by
 * clearing ellipsize. Everything else is AppCompatTextView's behaviour.
 */
package com.ralvovio.monster.weight.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 正文 TextView：showTail 时超出行数的部分在末尾以省略号收尾
 */
class TailTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setShowTail(showTail: Boolean) {
        ellipsize = if (showTail) TextUtils.TruncateAt.END else null
    }
}
