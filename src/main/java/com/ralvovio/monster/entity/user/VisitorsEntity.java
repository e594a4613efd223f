/*
 * Records visits from one user to another: the visitor as both a User and an id, the visited
 * user's id, how many visits there were, and when the latest one happened. It is a mutable bean;
 * the count and latest time are stored as given and are not updated by any method here.
 */
package com.ralvovio.monster.entity.user;

public class VisitorsEntity {
    private long id;

    /**
     * visitorUser and visitorUserId describe the same visitor, but the setters do not keep them in
     * step.
     */
    private User visitorUser;   // 来访者用户

    private long visitorUserId; // 来访者用户id

    private long passiveVisitorUserId;   // 被访者id

    /**
     * Counter for repeat visits; incrementing it and updating visitorsTime together is left to the
     * caller.
     */
    private int visitorsCount;      // 访问次数

    private long visitorsTime;      // 最新来访时间

    /**
     * No comment or default is given beyond 0; it is set independently of visitorsTime.
     */
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getVisitorUser() {
        return visitorUser;
    }

    public void setVisitorUser(User visitorUser) {
        this.visitorUser = visitorUser;
    }

    public long getVisitorUserId() {
        return visitorUserId;
    }

    public void setVisitorUserId(long visitorUserId) {
        this.visitorUserId = visitorUserId;
    }

    public long getPassiveVisitorUserId() {
        return passiveVisitorUserId;
    }

    public void setPassiveVisitorUserId(long passiveVisitorUserId) {
        this.passiveVisitorUserId = passiveVisitorUserId;
    }

    public int getVisitorsCount() {
        return visitorsCount;
    }

    public void setVisitorsCount(int visitorsCount) {
        this.visitorsCount = visitorsCount;
    }

    public long getVisitorsTime() {
        return visitorsTime;
    }

    public void setVisitorsTime(long visitorsTime) {
        this.visitorsTime = visitorsTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
