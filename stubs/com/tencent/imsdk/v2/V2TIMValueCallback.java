/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
