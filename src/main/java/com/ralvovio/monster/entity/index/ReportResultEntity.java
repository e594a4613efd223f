/*
 * Holds one report record as a plain data object: who filed it, who was reported, the reason, a
 * numeric category and the time, plus the reported item, which may be a comment, a dynamic, a
 * topic, a drift bottle or a say-hey. Each party and target is kept twice, as a loaded object and
 * as a separate numeric id. Every setter assigns only its own field, so this class never keeps an
 * object and its id in step. Unset ints and longs read as 0 and unset objects as null.
 */
package com.ralvovio.monster.entity.index;

import com.ralvovio.monster.entity.bottle.DriftBottleEntity;
import com.ralvovio.monster.entity.dynamic.Comment;
import com.ralvovio.monster.entity.user.SayHeyEntity;
import com.ralvovio.monster.entity.user.User;

public class ReportResultEntity {
    //举报id
    private long id;
    //举报人
    private User reportUser;
    /**
     * Independent of reportUser. A caller that sets only the object leaves this at 0, so code that
     * reads the id must not assume the two agree.
     */
    private int reportUserId;
    //被举报人
    private User passiveReportUser;
    private int passiveReportUserId;
    //举报原因
    private String reason;
    //举报类别
    private int reportType;
    //被举报的评论
    private Comment reportComment;
    /**
     * The comment, dynamic and topic ids are int, while bottleId and sayHeyId are long. Ids for
     * the first three must therefore fit in int range.
     */
    private int commentId;
    //被举报的动态
    private DynamicEntity reportDynamic;
    private int dynamicId;
    //被举报的话题
    private Topic reportTopic;
    private int topicId;

    /**
     * As with the other targets, the bottle object and bottleId are set separately, so a record
     * may carry either one, both or neither.
     */
    private DriftBottleEntity driftBottleEntity;
    private long bottleId;

    private SayHeyEntity sayHeyEntity;
    private long sayHeyId;

    //举报时间
    private long createTime;

    public long getId() {
        return id;
    }

    /**
     * The parameter is an int, and Java widens it into the long id field. A long id from elsewhere
     * must be cast down by the caller before it can be passed here, even though getId returns a
     * long.
     */
    public void setId(int id) {
        this.id = id;
    }

    public User getReportUser() {
        return reportUser;
    }

    public void setReportUser(User reportUser) {
        this.reportUser = reportUser;
    }

    public int getReportUserId() {
        return reportUserId;
    }

    public void setReportUserId(int reportUserId) {
        this.reportUserId = reportUserId;
    }

    public User getPassiveReportUser() {
        return passiveReportUser;
    }

    public void setPassiveReportUser(User passiveReportUser) {
        this.passiveReportUser = passiveReportUser;
    }

    public int getPassiveReportUserId() {
        return passiveReportUserId;
    }

    public void setPassiveReportUserId(int passiveReportUserId) {
        this.passiveReportUserId = passiveReportUserId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public Comment getReportComment() {
        return reportComment;
    }

    public void setReportComment(Comment reportComment) {
        this.reportComment = reportComment;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public DynamicEntity getReportDynamic() {
        return reportDynamic;
    }

    public void setReportDynamic(DynamicEntity reportDynamic) {
        this.reportDynamic = reportDynamic;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public Topic getReportTopic() {
        return reportTopic;
    }

    public void setReportTopic(Topic reportTopic) {
        this.reportTopic = reportTopic;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public DriftBottleEntity getDriftBottleEntity() {
        return driftBottleEntity;
    }

    public void setDriftBottleEntity(DriftBottleEntity driftBottleEntity) {
        this.driftBottleEntity = driftBottleEntity;
    }

    public long getBottleId() {
        return bottleId;
    }

    public void setBottleId(long bottleId) {
        this.bottleId = bottleId;
    }

    public SayHeyEntity getSayHeyEntity() {
        return sayHeyEntity;
    }

    public void setSayHeyEntity(SayHeyEntity sayHeyEntity) {
        this.sayHeyEntity = sayHeyEntity;
    }

    public long getSayHeyId() {
        return sayHeyId;
    }

    public void setSayHeyId(long sayHeyId) {
        this.sayHeyId = sayHeyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
