/*
 * Shortens a TextView's text to about four lines and, when anything was cut, appends a colored
 * "查看全文" suffix. The work waits for a global layout callback because the view has no width until
 * it has been laid out. The listener then removes itself so the text is set only once.
 */
package com.ralvovio.monster.util.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextViewLines {

    public static void toggleEllipsize(final Context context, final TextView textView, final String originText,final int endColorID){
        if (TextUtils.isEmpty(originText)){
            return;
        }
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 文本视图的宽度
                int leftPadding = textView.getPaddingLeft();
                int rightPadding = textView.getPaddingRight();
                int width = textView.getWidth();
                TextPaint paint = textView.getPaint();
                // 文字的大小 px
                float textSize = textView.getTextSize();
                // Estimates the suffix width as one text size per character, so a 40px font
                // reserves 160px for the four characters.
                float expandMsgStrWidth = textSize * "查看全文".length();

                // 截断到四行宽度减去"查看全文"的宽度
                CharSequence msg = TextUtils.ellipsize(originText, paint, (width - leftPadding - rightPadding) * 4 - expandMsgStrWidth,
                        TextUtils.TruncateAt.END);

                // ellipsize returns a shorter sequence only when it had to cut, so equal length
                // means the whole text fits.
                if (msg.length() < originText.length()){
                    msg = msg + "查看全文";
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(endColorID));
                    // The span starts one character before the suffix so the ellipsis added by
                    // ellipsize is colored too; Math.max keeps the start at zero for very short
                    // results.
                    spannableString.setSpan(colorSpan,Math.max(0, msg.length() - "查看全文".length() -1),msg.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);
                } else {
                    textView.setText(originText);
                }

                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
