/*
 * Holds per-user unread-notification counters for likes, comments, relation requests, mentions,
 * system notices, bottles, gifts and greetings. It is a mutable bean: callers read a counter,
 * change it and write it back through the setters. No method adds or checks the values, so
 * negative or overflowing counts pass through as given.
 */
package com.ralvovio.monster.entity.user;

public class PushMessageCount {

    private long id;            // ID

    /**
     * The user these counters belong to; nothing in the class requires it to be set.
     */
    private User pushUser;      // 关联用户

    private int receiveLikeCount;   // 接受点赞数

    private int receiveCommentCount;   // 接受评论数

    private int receiveRelationCount;  // 接受亲友申请数

    private int receiveAtCount; // 收到 @ 数

    private int receiveSystemCount; // 收到系统通知数

    /**
     * The last three counters (bottleCount, giftCount, heyCount) are not filled by the
     * six-argument constructor.
     */
    private int bottleCount; // 漂流瓶数

    private int giftCount;  // 收到礼物数

    private int heyCount;  // 收到打招呼数


    /**
     * Leaves every counter at 0 and pushUser null.
     */
    public PushMessageCount() {
    }

    /**
     * Sets the user and five counters; id, bottleCount, giftCount and heyCount stay at 0, so a
     * record built this way starts with no bottles, gifts or greetings counted.
     */
    public PushMessageCount(User pushUser, int receiveLikeCount, int receiveCommentCount,
                            int receiveRelationCount, int receiveAtCount, int receiveSystemCount) {
        this.pushUser = pushUser;
        this.receiveLikeCount = receiveLikeCount;
        this.receiveCommentCount = receiveCommentCount;
        this.receiveRelationCount = receiveRelationCount;
        this.receiveAtCount = receiveAtCount;
        this.receiveSystemCount = receiveSystemCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getPushUser() {
        return pushUser;
    }

    public void setPushUser(User pushUser) {
        this.pushUser = pushUser;
    }

    public int getReceiveLikeCount() {
        return receiveLikeCount;
    }

    public void setReceiveLikeCount(int receiveLikeCount) {
        this.receiveLikeCount = receiveLikeCount;
    }

    public int getReceiveCommentCount() {
        return receiveCommentCount;
    }

    public void setReceiveCommentCount(int receiveCommentCount) {
        this.receiveCommentCount = receiveCommentCount;
    }

    public int getReceiveRelationCount() {
        return receiveRelationCount;
    }

    public void setReceiveRelationCount(int receiveRelationCount) {
        this.receiveRelationCount = receiveRelationCount;
    }

    public int getReceiveAtCount() {
        return receiveAtCount;
    }

    public void setReceiveAtCount(int receiveAtCount) {
        this.receiveAtCount = receiveAtCount;
    }

    public int getReceiveSystemCount() {
        return receiveSystemCount;
    }

    public void setReceiveSystemCount(int receiveSystemCount) {
        this.receiveSystemCount = receiveSystemCount;
    }

    public int getBottleCount() {
        return bottleCount;
    }

    public void setBottleCount(int bottleCount) {
        this.bottleCount = bottleCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getHeyCount() {
        return heyCount;
    }

    public void setHeyCount(int heyCount) {
        this.heyCount = heyCount;
    }
}
