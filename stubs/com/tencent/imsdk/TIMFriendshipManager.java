/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.HashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** the logged-in user's profile as last loaded or set, or null when not logged in */
    public TIMUserProfile querySelfProfile() {
        V2TIMUserFullInfo self = ImClient.self;
        return self == null ? null : new TIMUserProfile(new HashMap<String, byte[]>(self.getCustomInfo()));
    }
}
