/*
 * Result of the discover page's online query: the users with their online state, plus the viewer's
 * own chosen state string.
 */
package com.ralvovio.monster.entity.user;

import java.util.List;

/**
 * 发现页在线用户
 */
public class FindOnlineUser {

    private List<UserOnlineState> users;    // 在线用户列表

    private String state;    // 自己设置的在线状态，见 UserOnlineState

    public List<UserOnlineState> getUsers() {
        return users;
    }

    public void setUsers(List<UserOnlineState> users) {
        this.users = users;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
