/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
