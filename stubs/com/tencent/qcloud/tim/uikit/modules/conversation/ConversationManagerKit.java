/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** the logged-in user's conversations; reloads on new messages and changed conversations, and tells the unread watchers */
public class ConversationManagerKit {

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<MessageUnreadWatcher>();
    final List<V2TIMValueCallback<List<ConversationInfo>>> views = new CopyOnWriteArrayList<V2TIMValueCallback<List<ConversationInfo>>>();

    private ConversationManagerKit() {
        ImClient.listeners.add(new ImClient.Listener() {
            @Override
            public void onMessages(List<V2TIMMessage> msgs) {
                load(null);
            }

            @Override
            public void onConversationChanged(String peer, int unread) {
                load(null);
            }
        });
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    /** loads the list; the callback (if any) and every shown list get it, watchers the unread total */
    void load(final V2TIMValueCallback<List<ConversationInfo>> callback) {
        if (ImClient.userId() == null) return;
        ImClient.work(new ImClient.Job<List<ConversationInfo>>() {
            @Override
            public List<ConversationInfo> run() throws ImClient.ImException {
                List<ConversationInfo> out = new ArrayList<ConversationInfo>();
                for (JsonElement e : ImClient.call("im/conversations", ImClient.params()).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject profile = o.getAsJsonObject("profile");
                    ConversationInfo c = new ConversationInfo();
                    c.setId(o.get("peer").getAsString());
                    // This stub marks every conversation as one-to-one; TUIKit also lists group
                    // conversations.
                    c.setGroup(false);
                    c.setTitle(ImClient.str(profile, "nickName"));
                    c.setIconUrl(ImClient.str(profile, "faceUrl"));
                    c.setTop(o.get("top").getAsBoolean());
                    c.setUnRead(o.get("unread").getAsInt());
                    c.setLastMessage(new MessageInfo(ImClient.message(o.getAsJsonObject("last"))));
                    out.add(c);
                }
                return out;
            }
        }, new V2TIMValueCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> list) {
                int unread = 0;
                for (ConversationInfo c : list) unread += c.getUnRead();
                // This stub refetches and redraws the whole list on every new message or changed
                // conversation; TUIKit updates its stored list entry by entry.
                for (V2TIMValueCallback<List<ConversationInfo>> v : views) v.onSuccess(list);
                if (callback != null && !views.contains(callback)) callback.onSuccess(list);
                for (MessageUnreadWatcher w : watchers) w.updateUnread(unread);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    void call(String path, String peer, String... more) {
        List<String> kv = new ArrayList<String>();
        kv.add("peer");
        kv.add(peer);
        for (String s : more) kv.add(s);
        ImClient.async(path, ImClient.params(kv.toArray(new String[0])), new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                load(null);
            }
        });
    }
}
