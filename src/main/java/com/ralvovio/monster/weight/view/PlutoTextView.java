/*
 * Shows post or comment text with emoji and optional clickable user mentions inside one
 * TailTextView. The constructor picks the layout type, tail flag and colour, and init inflates the
 * matching layout and configures its first child. The setText overloads render emoji through
 * FaceManager. The two-argument form first uses processContent to turn a JSON list of ranges into
 * ClickableSpans, each of which opens that user's home page.
 */
package com.ralvovio.monster.weight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvovio.library.util.StringUtils;
import com.ralvovio.monster.R;
import com.ralvovio.monster.base.Navigation;
import com.ralvovio.monster.entity.dto.SpannableEntity;
import com.ralvovio.monster.entity.user.User;
import com.ralvovio.monster.weight.textview.SpannableLinkMovementMethod;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description: 自定义文本布局
 */
public class PlutoTextView extends RelativeLayout {


    private TailTextView mTvContent;
    private boolean showTail;
    private int color;
    private int contentType;
    /**
     * contentType 0 selects the post layout; any other value selects the comment layout.
     */
    private static final int DYNAMIC = 0x00;
    private static final int COMMENT = 0x01;
    private Gson gson;

    /**
     * Fields keep Java defaults here: DYNAMIC layout and no tail; colour matches the XML default.
     */
    public PlutoTextView(Context context) {
        super(context);
        color = getResources().getColor(R.color.text_color_5a);
        init();
    }


    public PlutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PlutoTextView);
        // Attributes are read by raw index into R.styleable.PlutoTextView (2 content type, 0 tail
        // flag, 1 colour), so these indices must match the order of that styleable.
        contentType = ta.getInt(2, DYNAMIC);
        showTail = ta.getBoolean(0, false);
        color = ta.getColor(1, getResources().getColor(R.color.text_color_5a));
        ta.recycle();
        init();
    }

    private void init() {
        if (contentType == DYNAMIC) {
            inflate(getContext(), R.layout.content_text_layout, this);
        } else {
            inflate(getContext(), R.layout.content_comment_text_layout, this);
        }
        gson = new Gson();
        // The inflated layout's first child must be a TailTextView, or this cast throws
        // ClassCastException.
        mTvContent = (TailTextView) getChildAt(0);
        mTvContent.setShowTail(showTail);
        mTvContent.setTextColor(color);
        invalidate();
    }

    public void setText(String text) {
        FaceManager.handlerEmojiText(mTvContent, text, false);
        // A link movement method is needed for ClickableSpans in the text to receive taps; the
        // view itself is made non-focusable and non-clickable.
        mTvContent.setMovementMethod(SpannableLinkMovementMethod.getInstance());
        mTvContent.setFocusable(false);
        mTvContent.setClickable(false);
        mTvContent.setLongClickable(false);
    }

    public void setText(SpannableStringBuilder text) {
        mTvContent.setText(text);
        mTvContent.setMovementMethod(SpannableLinkMovementMethod.getInstance());
        mTvContent.setFocusable(false);
        mTvContent.setClickable(false);
        mTvContent.setLongClickable(false);
    }


    public void setText(String text, String spannable) {
        // Without span data only emoji are rendered, and the movement method and click flags are
        // left unchanged.
        if (TextUtils.isEmpty(spannable)) {
            FaceManager.handlerEmojiText(mTvContent, text, false);
            return;
        }
        SpannableStringBuilder builder = FaceManager.handlerEmojiText(processContent(text, spannable));
        mTvContent.setText(builder);
        mTvContent.setMovementMethod(SpannableLinkMovementMethod.getInstance());
        mTvContent.setFocusable(false);
        mTvContent.setClickable(false);
        mTvContent.setLongClickable(false);
    }

    public SpannableString processContent(final String content, String spannable) {
        String description = "";
        // Null or empty content becomes an empty string, so every span that reaches past index 0
        // is then skipped.
        if (StringUtils.isEmpty(content)) {
            description = "";
        } else {
            description = content;
        }
        SpannableString spannableString = new SpannableString(description);
        Type type = new TypeToken<List<SpannableEntity>>() {
        }.getType();
        if (!StringUtils.isEmpty(spannable)) {
            // The JSON must be an array of SpannableEntity objects; Gson throws
            // JsonSyntaxException if it cannot be parsed as that type.
            List<SpannableEntity> spannables = gson.fromJson(spannable, type);
            if (spannables != null && spannables.size() > 0) {
                for (SpannableEntity peopleItem : spannables) {
                    final int end = peopleItem.getEndIndex();
                    final int start = peopleItem.getStartIndex();
                    // Ranges past the end of the text are skipped: for the content "hi @Tom"
                    // (length 7), a range 3..7 covers "@Tom", while 3..8 is ignored.
                    if (end <= description.length() && start <= description.length())
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Log.i("spannableString", "-------------");
                                User user = new User();
                                // The clicked mention builds a User that holds only the id;
                                // Long.parseLong throws NumberFormatException for a non-numeric
                                // id.
                                user.setId(Long.parseLong(peopleItem.getId()));
                                Navigation.Companion.toOtherHomePage(user, false);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Mention text is drawn in a fixed blue without underline,
                                // replacing the default link style.
                                ds.setColor(Color.parseColor("#039be5"));
                                ds.setUnderlineText(false);//去除下划线

                            }
                        }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    public void setMaxLines(int maxLines) {
        // setLines sets both the minimum and the maximum, so the view always takes exactly this
        // many lines of height.
        mTvContent.setLines(maxLines);
    }
}
