/*
 * The online presence of one user: the user, a login state string, the visibility the user chose
 * (one of the two constants here), and the last time seen online.
 */
package com.ralvovio.monster.entity.user;

/**
 * 用户在线状态
 */
public class UserOnlineState {

    /**
     * These are fixed strings, so comparing them with userSetState must use equals, not ==.
     */
    public static final String ONLINE = "user_online";     // 在线
    public static final String STEALTH = "user_stealth";   // 隐身

    private User user;

    /**
     * Independent of userSetState, so an object can show a logged-in user who has chosen STEALTH.
     */
    private String state;    // "Login" 表示当前已登录

    private String userSetState;    // 用户自己设置的状态，ONLINE 或 STEALTH

    private long createTime;    // 最后在线时间（毫秒）

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserSetState() {
        return userSetState;
    }

    public void setUserSetState(String userSetState) {
        this.userSetState = userSetState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
