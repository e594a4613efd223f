/*
 * Collects a user's check-in history together with the current streak length and the total number
 * of check-ins. It is a mutable bean; the two counts are stored as given and are not computed from
 * the list.
 */
package com.ralvovio.monster.entity.user;

import java.util.List;

/**
 * 用户签到记录
 */
public class SignRecord {

    /**
     * Not initialised, so this is null until setList is called.
     */
    private List<UserSignRecord> list;      // 签到记录列表

    /**
     * Stored separately from list and signCount, so the three values can disagree if set
     * inconsistently.
     */
    private int consequentSignCount;      // 持续签到数

    private int signCount;  // 总签到数

    public List<UserSignRecord> getList() {
        return list;
    }

    public void setList(List<UserSignRecord> list) {
        this.list = list;
    }

    public int getConsequentSignCount() {
        return consequentSignCount;
    }

    public void setConsequentSignCount(int consequentSignCount) {
        this.consequentSignCount = consequentSignCount;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }
}
