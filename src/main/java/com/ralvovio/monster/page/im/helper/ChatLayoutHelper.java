/*
 * Keeps the Context it is built with and offers a hook that takes a ChatLayout; the hook fetches
 * the message list and input sections through their getters and applies no change to them.
 */
package com.ralvovio.monster.page.im.helper;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public class ChatLayoutHelper {
    private Context mContext;

    public ChatLayoutHelper(Context context) {
        this.mContext = context;
    }

    /**
     * @param chatLayout ChatLayout定义了三个部分
     *                   1. 标题，即titleBar
     *                   2. 消息列表，即messageLayout
     *                   3. 消息输入，即inputLayout
     */
    public void customizeChatLayout(ChatLayout chatLayout) {
        chatLayout.getMessageLayout();

        chatLayout.getInputLayout();
    }
}
