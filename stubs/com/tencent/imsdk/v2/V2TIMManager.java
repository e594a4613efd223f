/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager PUSH = new V2TIMOfflinePushManager();
    private final List<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<V2TIMSimpleMsgListener>();

    private V2TIMManager() {
        ImClient.listeners.add(new ImClient.Listener() {
            @Override
            public void onMessages(List<V2TIMMessage> msgs) {
                for (V2TIMMessage m : msgs) {
                    if (m.isSelf()) continue;
                    V2TIMUserInfo sender = new V2TIMUserInfo();
                    sender.userID = m.sender;
                    sender.nickName = m.nickName;
                    sender.faceUrl = m.faceUrl;
                    for (V2TIMSimpleMsgListener l : simpleListeners) {
                        if (m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                            l.onRecvC2CCustomMessage(m.msgID, sender, m.customElem.getData());
                        } else {
                            l.onRecvC2CTextMessage(m.msgID, sender, m.textElem.getText());
                        }
                    }
                }
            }
        });
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return PUSH;
    }

    /** logs in to the server stand-in and polls for messages until logout */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        ImClient.login(userID, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        ImClient.logout(callback);
    }

    public String getLoginUser() {
        return ImClient.userId();
    }

    public String sendC2CTextMessage(String text, String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage msg = MESSAGES.createTextMessage(text);
        MESSAGES.sendMessage(msg, userID, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage m) {
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
        // The id is set only after the server's answer is filled in on another thread, so this may
        // still be the message's initial empty string. The public SDK returns the message's id
        // here.
        return msg.msgID;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleListeners.contains(listener)) simpleListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    /** stores nickname, face and the given custom fields in the IM profile */
    public void setSelfInfo(final V2TIMUserFullInfo info, final V2TIMCallback callback) {
        Map<String, String> p = ImClient.params();
        if (info.nickName != null) p.put("nickName", info.nickName);
        if (info.faceUrl != null) p.put("faceUrl", info.faceUrl);
        for (Map.Entry<String, byte[]> e : info.customInfo.entrySet()) {
            p.put("custom." + e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        final String id = ImClient.userId();
        ImClient.async("im/profile/set", p, new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                if (code == 0) ImClient.self = ImClient.profile(data.getAsJsonObject(), id);
                if (callback == null) return;
                if (code == 0) callback.onSuccess();
                else callback.onError(code, msg);
            }
        });
    }
}
