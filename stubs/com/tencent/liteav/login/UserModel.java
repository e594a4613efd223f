/*
 * Stand-in for the liteav login module's profile helper, which is not served: reads a user's IM
 * profile from the IM SDK stand-in (the same place SetImUserInfo writes it).
 */
package com.tencent.liteav.login;

import java.util.HashMap;
import java.util.Map;

public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
    /** the IM profile's custom fields, e.g. "UserInfo", "ChatCon" */
    public Map<String, byte[]> userCustomInfo = new HashMap<String, byte[]>();
}
