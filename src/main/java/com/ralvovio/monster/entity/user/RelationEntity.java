/*
 * Holds one relation between two users: who created it, who it points to, its type, its status and
 * which side this record represents. The int constants give the expected values for relationMode
 * and relationStatus, and the String constants name actions taken on a request. Ids and User
 * objects are stored side by side, and the setters do not keep each pair in step.
 */
package com.ralvovio.monster.entity.user;

public class RelationEntity {

    /**
     * Expected values for relationMode: whether this record's owner started the relation or
     * received it.
     */
    public static final int INITIATIVE = 0;         // 主动方
    public static final int PASSIVE = 1;            // 被动方

    /**
     * Expected values for relationStatus; a new instance defaults to 0, which reads as
     * EST_RELATION.
     */
    public static final int EST_RELATION = 0;       // 已建立亲友关系
    public static final int APPLYING_RELATION = 1;  // 正在申请过程中
    public static final int REFUSE_RELATION = 2;    // 拒绝
    public static final int CANCEL_APPLY = 3;       // 取消申请

    /**
     * Action names kept separate from the int status codes; nothing in this class maps an action
     * onto relationStatus.
     */
    public static final String CANCEL = "cancel";
    public static final String REFUSE = "refuse";
    public static final String AGREE = "agree";

    private long id;                // 数据库id

    /**
     * createUserId and createUser describe the same user, but setting one does not update the
     * other.
     */
    private long createUserId;      // 关系创建者用户 的 id

    private User createUser;        // 关系创建者

    /**
     * relationUserId and relationUser are paired in the same way, with no syncing between them.
     */
    private long relationUserId;    // 关联用户 id

    private User relationUser;      // 关联用户

    /**
     * No constants for relationType are given in this class, so any int is accepted.
     */
    private int relationType;       // 关系类型

    private int relationStatus;     // 关系状态

    private int relationMode;       // 关系模式 用户主动 还是被动

    private long createTime;        // 创建时间


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public User getRelationUser() {
        return relationUser;
    }

    public void setRelationUser(User relationUser) {
        this.relationUser = relationUser;
    }

    public long getRelationUserId() {
        return relationUserId;
    }

    public void setRelationUserId(long relationUserId) {
        this.relationUserId = relationUserId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public int getRelationMode() {
        return relationMode;
    }

    public void setRelationMode(int relationMode) {
        this.relationMode = relationMode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
