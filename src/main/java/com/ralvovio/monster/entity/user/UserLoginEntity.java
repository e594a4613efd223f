/*
 * The result of logging in or registering: the token to send with later requests, and the
 * logged-in user.
 */
package com.ralvovio.monster.entity.user;

/**
 * 登录 / 注册结果
 */
public class UserLoginEntity {

    private String token;    // 登录凭证，放在请求头 token 中

    private User user;    // 登录用户

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
