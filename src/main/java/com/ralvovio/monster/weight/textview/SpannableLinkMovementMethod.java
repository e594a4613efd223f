/*
 * Lets a TextView react only to touches on a ClickableSpan: down and up events over a span are
 * consumed, and the up event clicks it. Every other touch returns false so the parent view handles
 * it. getInstance hands out one shared instance.
 */
package com.ralvovio.monster.weight.textview;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只响应点在 ClickableSpan 上的触摸；点在普通文字上不消费，交给外层（如列表项点击）
 */
public class SpannableLinkMovementMethod extends LinkMovementMethod {

    private static SpannableLinkMovementMethod instance;

    public static SpannableLinkMovementMethod getInstance() {
        if (instance == null) instance = new SpannableLinkMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false;
        // Touch coordinates become text-layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return false;
        int line = layout.getLineForVertical(y);
        // A touch past the end of a line would map to the line's last character, so blank space
        // after a short line never counts as a link.
        if (x > layout.getLineRight(line)) return false;
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) return false;
        if (action == MotionEvent.ACTION_UP) spans[0].onClick(widget);
        return true;
    }
}
