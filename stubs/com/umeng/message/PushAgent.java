/*
 * Stand-in for the Umeng push SDK (com.umeng.message), whose native parts can't run here and
 * whose service can't be had: registration reports nothing and nothing is ever pushed.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    /** there is no push service, so registration never completes and the callback is never called */
    public void register(IUmengRegisterCallback callback) {
    }

    /** nothing is registered, so the callback is never called */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
    }
}
