/*
 * Models one comment on a dynamic for display in a list adapter that supports several item types.
 * The item type it reports is its commentType, so the adapter can choose a layout per comment
 * type. Identity rests only on id: two Comment objects with the same id are equal and hash alike,
 * whatever their other fields hold. A comment can carry one nested childComment along with counts,
 * like state, media, report data and a parent id.
 */
package com.ralvovio.monster.entity.dynamic;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvovio.monster.entity.user.User;

/**
 * Implementing MultiItemEntity is what lets the adapter ask each row for getItemType.
 */
public class Comment implements MultiItemEntity {
    /** 已删除 */
    public static final int Visibility_DEL = 0;
    /**
     * 1:公开
     */
    public static final int Visibility_ALL = 1;
    /**
     * 6:私密不显示
     */
    public static final int Visibility_SECRET = 6;
    /**
     * The only field read by equals and hashCode; changing it while the object sits in a HashSet
     * or is a HashMap key stops it from being found there.
     */
    private long id;
    /**
     * Only the id is kept here, unlike ReceiveCommentDTO, which holds the whole dynamic.
     */
    private long dynamicId;
    private User commentUser; // 评论用户
    private String content; // 内容

    /**
     * The user being replied to; left null for a comment that targets no user.
     */
    private User passiveCommentUser; // 被评论用户

    /**
     * Also serves as the adapter item type through getItemType, so any new value needs a matching
     * layout in the adapter.
     */
    private int commentType;

    private int replayType;
    private String mediaPath;//videoPath
    private int mediaTime;//视频时间

    /**
     * 父评论 id
     */
    private long commentTopId;

    /**
     * 二级评论reply
     */
    private int replayCount;
    /**
     * 点赞数
     */
    private int likeCount;

    /**
     * Holds a single nested Comment, not a list; replayCount can be larger than what is nested
     * here.
     */
    private Comment childComment;

    /**
     * Intended to hold one of the Visibility_ constants above, but nothing in this class checks
     * that.
     */
    private int visibility;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 是否点赞
     */
    private boolean likeBoolean;

    /**
     * 是否匿名 默认 false
     */
    private boolean anonymousBoolean;

    /**
     * @的人，可能为空
     */
    private String atPeopleJson;

    /**
     * 图片地址，可能为空
     */
    private String photoPath;

    /**
     * reason and reportId are set only when the comment comes from a report; otherwise they stay
     * null and 0.
     */
    private String reason;

    private long reportId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public User getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(User commentUser) {
        this.commentUser = commentUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getPassiveCommentUser() {
        return passiveCommentUser;
    }

    public void setPassiveCommentUser(User passiveCommentUser) {
        this.passiveCommentUser = passiveCommentUser;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getReplayType() {
        return replayType;
    }

    public void setReplayType(int replayType) {
        this.replayType = replayType;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public long getCommentTopId() {
        return commentTopId;
    }

    public void setCommentTopId(long commentTopId) {
        this.commentTopId = commentTopId;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public Comment getChildComment() {
        return childComment;
    }

    public void setChildComment(Comment childComment) {
        this.childComment = childComment;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isLikeBoolean() {
        return likeBoolean;
    }

    public void setLikeBoolean(boolean likeBoolean) {
        this.likeBoolean = likeBoolean;
    }

    public boolean isAnonymousBoolean() {
        return anonymousBoolean;
    }

    public void setAnonymousBoolean(boolean anonymousBoolean) {
        this.anonymousBoolean = anonymousBoolean;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getAtPeopleJson() {
        return atPeopleJson;
    }

    public void setAtPeopleJson(String atPeopleJson) {
        this.atPeopleJson = atPeopleJson;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    /**
     * Returns commentType unchanged, so a comment whose type is 0 by default reports item type 0.
     */
    @Override
    public int getItemType() {
        return commentType;
    }

    /**
     * The getClass test means a subclass instance never equals a plain Comment, even when both
     * have the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Comment comment = (Comment) o;
        return id == comment.id;
    }

    /**
     * Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        // For example, id 0x100000002 gives a high half of 1 and a low half of 2, and 1 XOR 2
        // yields hash 3.
        return (int) (id ^ (id >>> 32));
    }
}
