package com.branezo.sample.method

import android.view.KeyEvent
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.ralvovio.monster.entity.dto.SpannableEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** @-mention editing as PublishPage and CommentPage set it up: Weibo on an EditText. */
@RunWith(RobolectricTestRunner::class)
class WeiboTest {

    private lateinit var editText: EditText

    @Before
    fun setUp() {
        editText = EditText(RuntimeEnvironment.getApplication())
        Weibo.init(editText)
        // as the pages insert a chosen user: the mention, then a space
        editText.text.append("hi ").append(Weibo.newSpannable(SpannableEntity("7", "Tom"))).append(" ")
    }

    @Test
    fun oneDeleteRemovesTheWholeMention() {
        editText.setSelection(7) // right after "@Tom"
        editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("hi  ", editText.text.toString())
        assertEquals(0, editText.text.getSpans(0, editText.length(), SpannableEntity::class.java).size)
    }

    @Test
    fun cursorCannotStopInsideAMention() {
        editText.setSelection(5) // between "@T" and "om"
        val cursor = editText.selectionStart
        assertTrue("cursor at $cursor", cursor == 3 || cursor == 7)
        assertEquals(cursor, editText.selectionEnd)
    }
}
