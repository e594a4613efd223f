package com.ralvovio.monster.entity.user;

/**
 * 用户主页信息（v2）
 * description is "black" when the viewer is on this user's blacklist.
 */
public class UserV2 {

    private User user;    // 用户信息

    private String description;    // 附加说明，"black" 表示在对方黑名单中

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
