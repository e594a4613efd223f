/*
 * Stand-in for the OPPO push SDK (com.heytap.mcssdk), which no reachable registry serves.
 * Push is a service that can't be had here: registration reports nothing and nothing is pushed.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }
}
