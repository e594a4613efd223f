/*
 * Holds a user's ranking figures: popularity for this week and last week, check-in streak, total
 * check-in days and experience points. It is a mutable bean, and nothing in it rolls weekHot into
 * lastWeekHot or keeps the day counts consistent.
 */
package com.ralvovio.monster.entity.user;

public class UserRank {

    private long id;

    private User user;  // 关联用户

    /**
     * Plain int counters with no bounds; the class does not reset or move them between weeks.
     */
    private int weekHot;    // 本周人气

    private int lastWeekHot;    // 上周 人气

    /**
     * Streak in days; it can be set larger than allSignDays because nothing checks the pair.
     */
    private int signDays;   // 连续签到时长 天

    private int allSignDays;    // 总签到时长 天

    private int exp;    // 经验值

    public UserRank() {
    }

    /**
     * Sets the rank figures and user; id and exp stay at 0.
     */
    public UserRank(int weekHot, int lastWeekHot, User user, int signDays, int allSignDays) {
        this.weekHot = weekHot;
        this.lastWeekHot = lastWeekHot;
        this.user = user;
        this.signDays = signDays;
        this.allSignDays = allSignDays;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getWeekHot() {
        return weekHot;
    }

    public void setWeekHot(int weekHot) {
        this.weekHot = weekHot;
    }

    public int getLastWeekHot() {
        return lastWeekHot;
    }

    public void setLastWeekHot(int lastWeekHot) {
        this.lastWeekHot = lastWeekHot;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getAllSignDays() {
        return allSignDays;
    }

    public void setAllSignDays(int allSignDays) {
        this.allSignDays = allSignDays;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
