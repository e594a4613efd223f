/*
 * Contract for preparing an EditText and converting a SpannableEntity into a Spannable.
 */
package com.branezo.sample.method

import android.text.Spannable
import android.widget.EditText
import com.ralvovio.monster.entity.dto.SpannableEntity

interface Method {
    fun init(editText: EditText)
    fun newSpannable(user: SpannableEntity): Spannable
}
