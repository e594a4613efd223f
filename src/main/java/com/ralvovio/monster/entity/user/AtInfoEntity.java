/*
 * Holds one @-mention record: who sent the mention, the numeric id of the user mentioned, whether
 * it came from a post or a comment, and the source object. It is a plain mutable bean; each field
 * is read and written only through its getter and setter, with no checks.
 */
package com.ralvovio.monster.entity.user;

import com.ralvovio.monster.entity.dynamic.Comment;
import com.ralvovio.monster.entity.index.DynamicEntity;

public class AtInfoEntity {

    /**
     * Values meant for atType; an unset atType defaults to 0 and so reads as TYPE_DYNAMIC.
     */
    public static final int TYPE_DYNAMIC = 0;
    public static final int TYPE_COMMENT = 1;

    private long id;            // id

    /**
     * The sender is held as a full User object, while the mentioned user is held only as a numeric
     * id.
     */
    private User initiativeUser;         // @发起者

    private long passiveUserId;         // 被at者用户 id

    private int atType;         // @类型 动态/评论

    /**
     * setAtType accepts any int and is not linked to atComment or atDynamic, so both can be filled
     * or null whatever the type says; keeping them matched is up to whoever builds the record.
     */
    private Comment atComment;      // 产生 @ 的评论

    private DynamicEntity atDynamic;     // 产生 @ 的动态

    private long createTime;    // 创建时间


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getInitiativeUser() {
        return initiativeUser;
    }

    public void setInitiativeUser(User initiativeUser) {
        this.initiativeUser = initiativeUser;
    }

    public long getPassiveUserId() {
        return passiveUserId;
    }

    public void setPassiveUserId(long passiveUserId) {
        this.passiveUserId = passiveUserId;
    }

    public int getAtType() {
        return atType;
    }

    public void setAtType(int atType) {
        this.atType = atType;
    }

    public Comment getAtComment() {
        return atComment;
    }

    public void setAtComment(Comment atComment) {
        this.atComment = atComment;
    }

    public DynamicEntity getAtDynamic() {
        return atDynamic;
    }

    public void setAtDynamic(DynamicEntity atDynamic) {
        this.atDynamic = atDynamic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
