/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/** a one-to-one chat: title bar, the messages, and the input */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;

    private final ImClient.Listener incoming = new ImClient.Listener() {
        @Override
        public void onMessages(List<V2TIMMessage> msgs) {
            if (chatInfo == null) return;
            boolean got = false;
            for (V2TIMMessage m : msgs) {
                if (!chatInfo.getId().equals(m.getUserID())) continue;
                messageLayout.addMessage(new MessageInfo(m));
                got |= !m.isSelf();
            }
            if (got) V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TUIKit.getAppContext() == null) TUIKit.init(context);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        messageLayout = new MessageLayout(context);
        inputLayout = new InputLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** typed text goes out through sendMessage */
    public void initDefault() {
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
    }

    /** shows the conversation with chatInfo's user, marks it read and follows new messages */
    public void setChatInfo(final ChatInfo info) {
        chatInfo = info;
        // Only one-to-one chats are handled here: the type of info is never read, so a group chat
        // is loaded as a C2C peer, while the kit's layout switches to its group manager for
        // groups.
        titleBar.setTitle(info.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        ImClient.listeners.remove(incoming);
        ImClient.listeners.add(incoming);
        // One fetch of at most 100 past messages is made, with no loading of older pages when the
        // list is scrolled up, as the kit does.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), 100, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> msgs) {
                        if (info != chatInfo) return;
                        List<MessageInfo> rows = new ArrayList<MessageInfo>();
                        for (V2TIMMessage m : msgs) rows.add(new MessageInfo(m));
                        List<MessageInfo> shown = new ArrayList<MessageInfo>(messageLayout.getMessages());
                        messageLayout.setMessages(rows);
                        for (MessageInfo m : shown) messageLayout.addMessage(m);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        V2TIMManager.getMessageManager().markC2CMessageAsRead(info.getId(), null);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    /** sends to the chat's user and shows the message once the server has it */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (msg == null || chatInfo == null) return;
        V2TIMManager.getMessageManager().sendMessage(msg.getTimMessage(), chatInfo.getId(), null, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage m) {
                        // The sent message shows only after the server accepts it, and a failure
                        // only toasts; the kit shows it at once as sending and marks it failed on
                        // error.
                        messageLayout.addMessage(new MessageInfo(m));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void exitChat() {
        ImClient.listeners.remove(incoming);
        if (chatInfo != null) V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImClient.listeners.remove(incoming);
    }
}
