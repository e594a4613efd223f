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
 * Text input with send and a more-actions panel holding the added actions. Photo, capture and
 * call actions are not served; their enable/disable settings are kept.
 */
public class InputLayout extends LinearLayout {

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public View mInputMoreView;
    private final LinearLayout moreActions;
    private final EditText input;
    private MessageHandler handler;
    private boolean photoDisabled;
    private boolean captureDisabled;
    private boolean audioCall;
    private boolean videoCall;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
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
        photoDisabled = disable;
    }

    public void disableCaptureAction(boolean disable) {
        captureDisabled = disable;
    }

    public void enableAudioCall(boolean enable) {
        audioCall = enable;
    }

    public void enableVideoCall(boolean enable) {
        videoCall = enable;
    }

    /** adds an icon-and-title entry to the more-actions panel */
    public void addAction(final InputMoreActionUnit unit) {
        TextView v = new TextView(getContext());
        if (unit.getTitleId() != 0) v.setText(unit.getTitleId());
        if (unit.getIconResId() != 0) v.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconResId(), 0, 0);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMoreLayout();
                if (unit.getOnClickListener() != null) unit.getOnClickListener().onClick(view);
            }
        });
        moreActions.addView(v);
    }

    public void hideInputMoreLayout() {
        moreActions.setVisibility(GONE);
    }
}
