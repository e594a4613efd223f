/*
 * Pairs two comments that come back together after a comment is posted: the new comment and the
 * comment it replied to.
 */
package com.ralvovio.monster.entity.dynamic;

/**
 * 发表评论结果
 */
public class PublishCommentResult {

    /**
     * Stays null when the new comment replies to no other comment.
     */
    private Comment replayComment;
    private Comment comment;

    public Comment getReplayComment() {
        return replayComment;
    }

    public void setReplayComment(Comment replayComment) {
        this.replayComment = replayComment;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
