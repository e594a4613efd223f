/*
 * The profile of one user as it is passed between screens. It covers appearance, personal details,
 * chat and admin permissions, VIP and experience, the avatar frame, the follow relation and
 * counters, plus report fields that only review lists use. It is a plain bean with one getter and
 * one setter per private field and no logic. Being Serializable lets it travel in intents and
 * inside BottleUserInfo, and every field is a primitive or a String, which keeps that working.
 */
package com.ralvovio.monster.entity.user;

import java.io.Serializable;

/**
 * 用户信息
 * Serializable, because it is passed through intents and held by other Serializable entities.
 */
public class User implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * removing fields changes it, and instances serialized before the change can no longer be
     * read.
     */
    private long id;

    private String name;        // 昵称

    private String portrait;    // 头像

    /**
     * An int code whose values are defined by GenderCode, not by this class. It is 0 when unset.
     */
    private int gender;         // 性别，见 GenderCode

    /**
     * Epoch milliseconds; an unset value reads as 0.
     */
    private long birthday;      // 生日（毫秒）

    /**
     * Stored as received; this class does not derive it from birthday.
     */
    private String constellation;   // 星座

    private String signature;   // 个性签名

    private String homepageBG;  // 主页封面

    private String emotionalState;  // 情感状态

    /**
     * Only the values 0 to 3 have a meaning. The setter does no range check, so any other int is
     * stored unchanged.
     */
    private int chatWithState;  // 私聊权限 0 所有人 1 互相关注 2 关注我的人 3 禁止私聊

    /**
     * Checks must separate three cases: == 0 for an ordinary user, != 0 for any reviewer, and ==
     * 21 for the super administrator, since 21 also counts as non-zero.
     */
    private int identity;       // 身份 0 普通用户，非 0 审核员，21 超级管理员

    /**
     * An expiry instant, not a duration. VIP is in force only while this instant lies in the
     * future.
     */
    private long vipTime;       // VIP 到期时间（毫秒）

    private int exp;            // 经验值

    private String cpName;      // CP 昵称

    /**
     * Works together with the two frame fields below: the id names the frame being worn, and the
     * strings give its animated svga and still images.
     */
    private long avatarFrameId;     // 当前佩戴的头像框 id

    private String dynamicAvatarFrame;  // 动态头像框（svga 地址）

    private String stillAvatarFrame;    // 静态头像框

    private boolean hasCreateCardInfo;  // 是否已创建卡片

    /**
     * The value is relative to whoever is viewing, so the same user can carry different values for
     * different viewers; -1 hides the follow control.
     */
    private int attentionStatus;    // 与当前用户的关注状态，见 AttentionEnum，-1 不显示

    /**
     * All counters are ints that default to 0. This class only stores them and never increments
     * them.
     */
    private int attentionCount;     // 关注数

    private int passiveAttentionCount;  // 粉丝数

    private int allLikeCount;       // 获赞总数

    private int allBrowseCount;     // 主页总浏览数

    /**
     * Counts today's visitors only, unlike allBrowseCount, which is a running total.
     */
    private int visitorsCount;      // 今日访客数

    /**
     * reportId and reason are filled only for review lists; everywhere else they stay 0 and null.
     */
    private long reportId;      // 举报 id（审核列表用）

    private String reason;      // 举报原因（审核列表用）

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHomepageBG() {
        return homepageBG;
    }

    public void setHomepageBG(String homepageBG) {
        this.homepageBG = homepageBG;
    }

    public String getEmotionalState() {
        return emotionalState;
    }

    public void setEmotionalState(String emotionalState) {
        this.emotionalState = emotionalState;
    }

    public int getChatWithState() {
        return chatWithState;
    }

    public void setChatWithState(int chatWithState) {
        this.chatWithState = chatWithState;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public long getVipTime() {
        return vipTime;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public long getAvatarFrameId() {
        return avatarFrameId;
    }

    public void setAvatarFrameId(long avatarFrameId) {
        this.avatarFrameId = avatarFrameId;
    }

    public String getDynamicAvatarFrame() {
        return dynamicAvatarFrame;
    }

    public void setDynamicAvatarFrame(String dynamicAvatarFrame) {
        this.dynamicAvatarFrame = dynamicAvatarFrame;
    }

    public String getStillAvatarFrame() {
        return stillAvatarFrame;
    }

    public void setStillAvatarFrame(String stillAvatarFrame) {
        this.stillAvatarFrame = stillAvatarFrame;
    }

    /**
     * Bean-style tools map this is-prefixed getter back to the property hasCreateCardInfo.
     */
    public boolean isHasCreateCardInfo() {
        return hasCreateCardInfo;
    }

    public void setHasCreateCardInfo(boolean hasCreateCardInfo) {
        this.hasCreateCardInfo = hasCreateCardInfo;
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getPassiveAttentionCount() {
        return passiveAttentionCount;
    }

    public void setPassiveAttentionCount(int passiveAttentionCount) {
        this.passiveAttentionCount = passiveAttentionCount;
    }

    public int getAllLikeCount() {
        return allLikeCount;
    }

    public void setAllLikeCount(int allLikeCount) {
        this.allLikeCount = allLikeCount;
    }

    public int getAllBrowseCount() {
        return allBrowseCount;
    }

    public void setAllBrowseCount(int allBrowseCount) {
        this.allBrowseCount = allBrowseCount;
    }

    public int getVisitorsCount() {
        return visitorsCount;
    }

    public void setVisitorsCount(int visitorsCount) {
        this.visitorsCount = visitorsCount;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
