/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

/** a contact row: user id, nickname and face */
public class ContactItemBean {
    private String id;
    private String nickname;
    private String avatarurl;

    public ContactItemBean(String id, String nickname, String avatarurl) {
        this.id = id;
        this.nickname = nickname;
        this.avatarurl = avatarurl;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }
}
