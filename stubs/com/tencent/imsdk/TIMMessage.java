/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMMessage;

/** the old API's view of a received one-to-one message */
public class TIMMessage {
    private final V2TIMMessage msg;

    TIMMessage(V2TIMMessage msg) {
        this.msg = msg;
    }

    public String getSender() {
        return msg.getSender();
    }

    public String getSenderNickname() {
        return msg.getNickName();
    }

    public TIMConversation getConversation() {
        return new TIMConversation(TIMConversationType.C2C, msg.getUserID());
    }
}
