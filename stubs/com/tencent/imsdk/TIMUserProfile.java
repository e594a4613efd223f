/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk;

import java.util.Map;

public class TIMUserProfile {
    private final Map<String, byte[]> customInfo;

    TIMUserProfile(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    /** custom fields by key without a prefix, e.g. "UserInfo", "ChatCon" */
    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
