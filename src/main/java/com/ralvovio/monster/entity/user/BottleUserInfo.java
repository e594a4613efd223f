/*
 * The drift-bottle identity of a user: the nickname and portrait shown inside bottles, today's
 * remaining throw and pick allowances, when the pick allowance was refreshed, and a link to the
 * real User behind the persona. The whole object is Serializable, so the nested User must stay
 * Serializable too.
 */
package com.ralvovio.monster.entity.user;

import java.io.Serializable;

/**
 * 漂流瓶用户信息（瓶子里使用的昵称和头像）
 */
public class BottleUserInfo implements Serializable {

    private String name;    // 漂流瓶昵称

    private String userPortrait;    // 漂流瓶头像

    /**
     * Both allowances are plain ints starting at 0, so an object built without them reads as
     * nothing left.
     */
    private int dropCount;    // 今日剩余可扔瓶子数

    private int pinkCount;    // 剩余可捡瓶子数

    /**
     * Epoch milliseconds, and 0 when never set.
     */
    private long lastRefreshTime;    // 可捡瓶子数刷新的时间（毫秒）

    /**
     * Kept apart from name and userPortrait, which form the bottle-only persona.
     */
    private User bottleUser;    // 真实用户

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public int getDropCount() {
        return dropCount;
    }

    public void setDropCount(int dropCount) {
        this.dropCount = dropCount;
    }

    public int getPinkCount() {
        return pinkCount;
    }

    public void setPinkCount(int pinkCount) {
        this.pinkCount = pinkCount;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public User getBottleUser() {
        return bottleUser;
    }

    public void setBottleUser(User bottleUser) {
        this.bottleUser = bottleUser;
    }
}
