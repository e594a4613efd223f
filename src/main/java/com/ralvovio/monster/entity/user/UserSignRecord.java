/*
 * One sign-in record that holds only the sign-in time in milliseconds.
 */
package com.ralvovio.monster.entity.user;

/**
 * 一条签到记录
 */
public class UserSignRecord {

    private long signTime;    // 签到时间（毫秒）

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }
}
