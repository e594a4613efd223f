/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * Text input with send and a more-actions panel: the kit's photo, capture and call entries, shown
 * as enabled (sending pictures and calls is not served), then the added actions.
 */
public class InputLayout extends LinearLayout {

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public View mInputMoreView;
    private final LinearLayout moreActions;
    private final EditText input;
    private MessageHandler handler;
    private final TextView photo;
    private final TextView capture;
    private final TextView audioCall;
    private final TextView videoCall;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The bar holds only a text field, the more key and send: there is no voice key or face
        // panel, which the kit's input has.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        Button more = new Button(context);
        more.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(more);
        bar.addView(send);
        moreActions = new LinearLayout(context);
        moreActions.setVisibility(GONE);
        mInputMoreView = moreActions;
        addView(bar);
        addView(moreActions);
        // Photo, capture and the two call entries get no click listener here, so tapping them does
        // nothing; in the kit they open the picker, the camera or a call.
        photo = entry("图片");
        capture = entry("拍摄");
        audioCall = entry("语音通话");
        videoCall = entry("视频通话");
        audioCall.setVisibility(GONE);
        videoCall.setVisibility(GONE);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreActions.setVisibility(moreActions.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty() || handler == null) return;
                handler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                input.setText("");
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public void setBackgroundColors(int color) {
        setBackgroundColor(color);
    }

    public void setInputTextColor(int color) {
        input.setTextColor(color);
    }

    public void setInputBackGroundDrawable(int resId) {
        input.setBackgroundResource(resId);
    }

    public void disableSendPhotoAction(boolean disable) {
        photo.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableCaptureAction(boolean disable) {
        capture.setVisibility(disable ? GONE : VISIBLE);
    }

    public void enableAudioCall(boolean enable) {
        audioCall.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableVideoCall(boolean enable) {
        videoCall.setVisibility(enable ? VISIBLE : GONE);
    }

    /** adds an icon-and-title entry to the more-actions panel */
    public void addAction(final InputMoreActionUnit unit) {
        TextView v = entry(null);
        if (unit.getTitleId() != 0) v.setText(unit.getTitleId());
        if (unit.getIconResId() != 0) v.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconResId(), 0, 0);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMoreLayout();
                if (unit.getOnClickListener() != null) unit.getOnClickListener().onClick(view);
            }
        });
    }

    private TextView entry(String title) {
        TextView v = new TextView(getContext());
        v.setText(title);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        moreActions.addView(v);
        return v;
    }

    public void hideInputMoreLayout() {
        moreActions.setVisibility(GONE);
    }
}
