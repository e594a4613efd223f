/*
 * Records one sent gift: the type and scene strings, a linked business id, the item sent, its
 * diamond worth, a count, a thank state and a send time. The item can sit in any of three
 * references: a PropsGift, a PropsShop or an AvatarFrameShop. These sit alongside the three
 * gift-type constants, but the class does not tie giftType to which reference is filled, so the
 * caller sets and reads the matching one.
 */
package com.ralvovio.monster.entity.props;

import com.ralvovio.monster.entity.user.AvatarFrameShop;
import com.ralvovio.monster.entity.user.User;
import com.tencent.qcloud.tim.uikit.entity.PropsGift;

public class SendGiftRecord {
    //礼物类型
    //礼物
    public final static String GIFT_TYPE_GIFT = "gift";
    //Vip
    public final static String GIFT_TYPE_VIP = "vip";
    //头像框配饰
    public final static String GIFT_TYPE_AVATAR_FRAME = "avatar_frame";

    //礼物来源
    //动态
    public final static String GIFT_SCENES_DYNAMIC = "dynamic";
    //私聊
    public final static String GIFT_SCENES_PM = "pm";
    //其他
    public final static String GIFT_SCENES_OTHER = "other";

    //感谢状态
    //未感谢
    public final static String ThankStateNo = "no";
    //已感谢
    public final static String ThankStateYes = "yes";

    private long id;

    /**
     * Only the sender is held here, and it is stored as a full User object rather than an id.
     */
    private User sendUser;
    //礼物类型
    private String giftType;
    //礼物来源
    private String giftScenes;
    //关联的业务id
    private long businessId;
    //礼物
    private PropsGift gift;
    //道具商店
    private PropsShop propsShop;
    //头像框配饰
    private AvatarFrameShop avatarFrameShop;
    //送出礼物价值的钻石数
    private int worth;
    //送出的礼物的数量
    private int count;
    //感谢状态
    private String thankState;
    //赠送时间
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getSendUser() {
        return sendUser;
    }

    public void setSendUser(User sendUser) {
        this.sendUser = sendUser;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getGiftScenes() {
        return giftScenes;
    }

    public void setGiftScenes(String giftScenes) {
        this.giftScenes = giftScenes;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public PropsGift getGift() {
        return gift;
    }

    public void setGift(PropsGift gift) {
        this.gift = gift;
    }

    public PropsShop getPropsShop() {
        return propsShop;
    }

    public void setPropsShop(PropsShop propsShop) {
        this.propsShop = propsShop;
    }

    public AvatarFrameShop getAvatarFrameShop() {
        return avatarFrameShop;
    }

    public void setAvatarFrameShop(AvatarFrameShop avatarFrameShop) {
        this.avatarFrameShop = avatarFrameShop;
    }

    /**
     * worth and count are stored separately and nothing multiplies them here. Whether worth is per
     * item or a total is decided by whoever sets it.
     */
    public int getWorth() {
        return worth;
    }

    public void setWorth(int worth) {
        this.worth = worth;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getThankState() {
        return thankState;
    }

    /**
     * Accepts any string, including null. ThankStateNo and ThankStateYes supply the two values
     * "no" and "yes".
     */
    public void setThankState(String thankState) {
        this.thankState = thankState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
