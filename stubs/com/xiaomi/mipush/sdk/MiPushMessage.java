/*
 * Stand-in for the Xiaomi push SDK and its Umeng bridge (com.xiaomi.mipush.sdk,
 * org.android.agoo.xiaomi), which no reachable registry serves. Push is a service that
 * can't be had here: registration reports nothing and nothing is ever pushed.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
