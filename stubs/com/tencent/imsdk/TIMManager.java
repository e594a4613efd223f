/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private TIMOfflinePushSettings pushSettings;

    private TIMManager() {
        ImClient.listeners.add(new ImClient.Listener() {
            @Override
            public void onMessages(List<V2TIMMessage> msgs) {
                List<TIMMessage> in = new ArrayList<TIMMessage>();
                for (V2TIMMessage m : msgs) if (!m.isSelf()) in.add(new TIMMessage(m));
                if (in.isEmpty()) return;
                for (TIMMessageListener l : listeners) if (l.onNewMessages(in)) break;
            }
        });
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** kept; the server stand-in pushes nothing */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        pushSettings = settings;
    }
}
