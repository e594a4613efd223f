/*
 * Stand-in for the OPPO push SDK (com.heytap.mcssdk), which no reachable registry serves.
 * Push is a service that can't be had here: registration reports nothing and nothing is pushed.
 */
package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onGetTags(int code, List<SubscribeResult> result);

    void onSetTags(int code, List<SubscribeResult> result);

    void onUnsetTags(int code, List<SubscribeResult> result);

    void onGetAliases(int code, List<SubscribeResult> result);

    void onSetAliases(int code, List<SubscribeResult> result);

    void onUnsetAliases(int code, List<SubscribeResult> result);

    void onGetUserAccounts(int code, List<SubscribeResult> result);

    void onSetUserAccounts(int code, List<SubscribeResult> result);

    void onUnsetUserAccounts(int code, List<SubscribeResult> result);
}
