/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk.v2;

import java.util.HashMap;

/** a profile: nickname, face and custom fields (keys without a prefix, e.g. "UserInfo") */
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    HashMap<String, byte[]> customInfo = new HashMap<String, byte[]>();

    /** nickname and face start unset, so setSelfInfo leaves them as they are */
    public V2TIMUserFullInfo() {
        nickName = null;
        faceUrl = null;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }
}
