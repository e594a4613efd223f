/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small face set. Faces stay in text as their keys ("[微笑]") and are drawn as the matching
 * emoji character by a span over the key.
 */
public class FaceManager {
    private static final String[] FACES = {
            "[微笑]", "\uD83D\uDE42", "[大笑]", "\uD83D\uDE04", "[偷笑]", "\uD83E\uDD2D", "[害羞]", "\uD83D\uDE0A",
            "[色]", "\uD83D\uDE0D", "[亲亲]", "\uD83D\uDE18", "[大哭]", "\uD83D\uDE2D", "[流泪]", "\uD83D\uDE22",
            "[生气]", "\uD83D\uDE20", "[惊讶]", "\uD83D\uDE2E", "[尴尬]", "\uD83D\uDE05", "[再见]", "\uD83D\uDC4B",
            "[赞]", "\uD83D\uDC4D", "[握手]", "\uD83E\uDD1D", "[爱心]", "\u2764\uFE0F", "[玫瑰]", "\uD83C\uDF39",
    };
    private static final Map<String, Emoji> MAP = new LinkedHashMap<String, Emoji>();

    static {
        for (int i = 0; i < FACES.length; i += 2) MAP.put(FACES[i], new Emoji(FACES[i], FACES[i + 1]));
    }

    public static List<Emoji> getEmojiList() {
        return new ArrayList<Emoji>(MAP.values());
    }

    public static boolean isFaceChar(String key) {
        return MAP.containsKey(key);
    }

    /** the text with its face keys drawn as emoji; other spans are kept */
    public static SpannableStringBuilder handlerEmojiText(CharSequence text) {
        SpannableStringBuilder b = new SpannableStringBuilder(text == null ? "" : text);
        String s = b.toString();
        int start = s.indexOf('[');
        while (start >= 0) {
            int end = s.indexOf(']', start);
            if (end < 0) break;
            Emoji e = MAP.get(s.substring(start, end + 1));
            if (e != null) {
                b.setSpan(new EmojiSpan(e.getText()), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = s.indexOf('[', end + 1);
            } else {
                start = s.indexOf('[', start + 1);
            }
        }
        return b;
    }

    public static void handlerEmojiText(TextView view, String text, boolean typing) {
        view.setText(handlerEmojiText(text));
    }

    private static final class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
