/*
 * Stand-in for the Umeng push SDK (com.umeng.message), whose native parts can't run here and
 * whose service can't be had: registration reports nothing and nothing is ever pushed.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
