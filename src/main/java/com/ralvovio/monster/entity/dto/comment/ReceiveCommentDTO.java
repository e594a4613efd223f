/*
 * Carries one received comment together with the full objects it points to: the dynamic it was
 * posted on, its author, and the comment it replies to. It is a plain holder with one field per
 * value and a getter and setter for each. Nothing here checks values or keeps fields consistent
 * with each other. UserLike holds one of these for a liked comment.
 */
package com.ralvovio.monster.entity.dto.comment;

import com.ralvovio.monster.entity.dynamic.Comment;
import com.ralvovio.monster.entity.index.DynamicEntity;
import com.ralvovio.monster.entity.user.User;

public class ReceiveCommentDTO {
    private long id;
    /**
     * Holds the whole DynamicEntity, where Comment keeps only a dynamicId; a null here means no
     * dynamic was attached.
     */
    private DynamicEntity dynamic; // 动态
    private User commentUser; // 评论用户
    private String content; // 内容
    private int commentType;
    private int replayType;
    /**
     * Paired with mediaTime; both stay at null and 0 when the comment has no media.
     */
    private String mediaPath;//videoPath
    private int mediaTime;//视频时间
    private String photoPath;//图片地址
    private String atPeopleJson;
    /**
     * A plain id of the parent comment, while replayComment below holds a full Comment object;
     * setting one does not update the other.
     */
    private long commentTopId;
    /**
     * Holds a whole Comment rather than an id, so its own childComment and users come along with
     * it.
     */
    private Comment replayComment;
    private long createTime;
    /**
     * Comment defines Visibility_DEL (0), Visibility_ALL (1) and Visibility_SECRET (6) for its own
     * field of the same name; this class does not check the int against them.
     */
    private int visibility;
    /**
     * Defaults to false, as with any boolean field, until the setter is called.
     */
    private boolean anonymousBoolean;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DynamicEntity getDynamic() {
        return dynamic;
    }

    public void setDynamic(DynamicEntity dynamic) {
        this.dynamic = dynamic;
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

    public long getCommentTopId() {
        return commentTopId;
    }

    public void setCommentTopId(long commentTopId) {
        this.commentTopId = commentTopId;
    }

    public Comment getReplayComment() {
        return replayComment;
    }

    public void setReplayComment(Comment replayComment) {
        this.replayComment = replayComment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean isAnonymousBoolean() {
        return anonymousBoolean;
    }

    public void setAnonymousBoolean(boolean anonymousBoolean) {
        this.anonymousBoolean = anonymousBoolean;
    }
}
