/*
 * Records one like by a user, on either a dynamic or a comment as given by likeType. Each party is
 * kept both as a full object and as a raw id, and the setters do nothing to keep these pairs in
 * step. The fields that matter depend on the type: likeDynamic and dynamicId for a dynamic,
 * receiveCommentDTO and commentId for a comment.
 */
package com.ralvovio.monster.entity.dynamic;

import com.ralvovio.monster.entity.dto.comment.ReceiveCommentDTO;
import com.ralvovio.monster.entity.index.DynamicEntity;
import com.ralvovio.monster.entity.user.User;

/**
 * 用户点赞
 */
public class UserLike {
    /**
     * The likeType values; any other int is stored without complaint.
     */
    public static final int LIKE_DYNAMIC = 1; // 点赞动态
    public static final int LIKE_COMMENT = 2; // 点赞评论

    private long id;

    /**
     * likeUser and likeUserId are set separately, so code that reads only one of them must not
     * assume the other matches.
     */
    private User likeUser; // 喜欢人

    private long likeUserId; // 喜欢人id

    private User likedUser; // 被喜欢人

    private long likedUserId; // 被喜欢人id

    private int likeType; // 喜欢类型

    private DynamicEntity likeDynamic; // 被喜欢动态

    private long dynamicId;

    /**
     * Used for comment likes; it carries the comment along with its dynamic and author, which is
     * why a ReceiveCommentDTO is used here and not a plain Comment.
     */
    private ReceiveCommentDTO receiveCommentDTO;

    private long commentId; // 被喜欢对象commentId

    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getLikeUser() {
        return likeUser;
    }

    public void setLikeUser(User likeUser) {
        this.likeUser = likeUser;
    }

    public long getLikeUserId() {
        return likeUserId;
    }

    public void setLikeUserId(long likeUserId) {
        this.likeUserId = likeUserId;
    }

    public User getLikedUser() {
        return likedUser;
    }

    public void setLikedUser(User likedUser) {
        this.likedUser = likedUser;
    }

    public long getLikedUserId() {
        return likedUserId;
    }

    public void setLikedUserId(long likedUserId) {
        this.likedUserId = likedUserId;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public DynamicEntity getLikeDynamic() {
        return likeDynamic;
    }

    public void setLikeDynamic(DynamicEntity likeDynamic) {
        this.likeDynamic = likeDynamic;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public ReceiveCommentDTO getReceiveCommentDTO() {
        return receiveCommentDTO;
    }

    public void setReceiveCommentDTO(ReceiveCommentDTO receiveCommentDTO) {
        this.receiveCommentDTO = receiveCommentDTO;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Static accessor for LIKE_COMMENT; it always returns 2 and reads no instance state.
     */
    public static int getLikeComment() {
        return LIKE_COMMENT;
    }
}
