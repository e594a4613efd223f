/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem(data);
        return m;
    }

    /** the conversation with userID, oldest first (count and lastMsg are not used: all is served) */
    public void getC2CHistoryMessageList(final String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        ImClient.work(new ImClient.Job<List<V2TIMMessage>>() {
            @Override
            public List<V2TIMMessage> run() throws ImClient.ImException {
                List<V2TIMMessage> out = new ArrayList<V2TIMMessage>();
                for (JsonElement e : ImClient.call("im/history", ImClient.params("peer", userID)).getAsJsonArray()) {
                    out.add(ImClient.message(e.getAsJsonObject()));
                }
                return out;
            }
        }, callback);
    }

    public void markC2CMessageAsRead(final String userID, final V2TIMCallback callback) {
        ImClient.async("im/conversation/read", ImClient.params("peer", userID), new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                if (code == 0) for (ImClient.Listener l : ImClient.listeners) l.onConversationChanged(userID, 0);
                if (callback == null) return;
                if (code == 0) callback.onSuccess();
                else callback.onError(code, msg);
            }
        });
    }

    /**
     * Sends a text or custom message to userID (groups are not served); on success the message
     * carries its id, sender and time. offlinePushInfo is accepted and ignored (nothing is pushed).
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        int type = message.elemType;
        if (receiver == null || (type != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && type != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM)) {
            ImClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(6017, "unsupported message");
                }
            });
            return "";
        }
        ImClient.async("im/send", ImClient.params("to", receiver, "type", String.valueOf(type),
                "text", type == 1 ? message.textElem.getText() : "",
                "data", type == 2 ? new String(message.customElem.getData(), StandardCharsets.UTF_8) : ""),
                new ImClient.Result() {
                    @Override
                    public void onResult(final JsonElement data, int code, String msg) {
                        if (code == 0) {
                            // the sender's profile may need a look-up: do it off the main thread
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int c = 0;
                                    String err = "";
                                    try {
                                        ImClient.fill(message, data.getAsJsonObject());
                                    } catch (ImClient.ImException e) {
                                        c = e.code;
                                        err = e.getMessage();
                                    }
                                    done(callback, message, c, err);
                                }
                            }).start();
                        } else {
                            done(callback, message, code, msg);
                        }
                    }
                });
        return "";
    }

    private static void done(final V2TIMSendCallback<V2TIMMessage> callback, final V2TIMMessage message,
                             final int code, final String msg) {
        ImClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (code == 0) callback.onSuccess(message);
                else callback.onError(code, msg);
            }
        });
    }
}
