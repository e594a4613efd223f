/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk.v2;

/** keeps the offline-push config; the server stand-in pushes nothing */
public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, final V2TIMCallback callback) {
        this.config = config;
        ImClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }
}
