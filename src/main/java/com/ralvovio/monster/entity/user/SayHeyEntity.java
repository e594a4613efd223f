/*
 * One greeting received from another user. It holds the sender, an optional message, whether it
 * has been answered, when it was sent and, in review lists, a report id.
 */
package com.ralvovio.monster.entity.user;

/**
 * 打招呼记录
 */
public class SayHeyEntity {

    private long id;

    private User applyUser;    // 打招呼的人

    private String content;    // 附带的话，可为空

    /**
     * A String rather than a boolean, so null (unset) is a third possible value besides "NO" and
     * "YES".
     */
    private String replayState;    // "NO" 未回复，"YES" 已回复

    private long createTime;

    /**
     * Stays 0 outside review lists.
     */
    private long reportId;    // 举报 id（审核列表用）

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(User applyUser) {
        this.applyUser = applyUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplayState() {
        return replayState;
    }

    public void setReplayState(String replayState) {
        this.replayState = replayState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }
}
