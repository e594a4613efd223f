/*
 * A user's dating card: owner, background, self-introduction, view on love, voice intro, photo
 * wall, whether the owner already likes the viewer, and match and like counters. photos is the
 * form the server sends, and imageEntities is a second list derived from it for display, so the
 * two must be kept in step whenever photos changes. Unlike User, this class is not Serializable,
 * so it cannot be put into an intent as a Serializable extra, even though its User can.
 */
package com.ralvovio.monster.entity.user;

import com.ralvovio.monster.entity.ImageEntity;
import java.util.List;

/**
 * 用户卡片
 * imageEntities is not sent by the server; it is built on the client from photos.
 */
public class UserCard {

    private long id;

    private User user;    // 卡片所属用户

    private String backgroundImg;    // 卡片背景图

    private String summary;    // 个人简介

    private String loveSummary;    // 恋爱观

    private String voicePath;    // 语音介绍

    /**
     * Null until set, so code that builds imageEntities from it needs a null check.
     */
    private List<CardPhoto> photos;    // 照片墙

    /**
     * Reading this right after parsing gives null, since only client code fills it.
     */
    private List<ImageEntity> imageEntities;    // 由 photos 转换，用于展示

    /**
     * Direction matters: true means the card owner likes the viewer, not the reverse.
     */
    private boolean like;    // 卡片主人是否已喜欢我

    /**
     * The three counters are independent ints. Nothing here derives matchSuccessNum from likedNum
     * or likedMeNum.
     */
    private int matchSuccessNum;    // 匹配成功数

    private int likedNum;    // 我喜欢的数量

    private int likedMeNum;    // 喜欢我的数量

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLoveSummary() {
        return loveSummary;
    }

    public void setLoveSummary(String loveSummary) {
        this.loveSummary = loveSummary;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public List<CardPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<CardPhoto> photos) {
        this.photos = photos;
    }

    public List<ImageEntity> getImageEntities() {
        return imageEntities;
    }

    public void setImageEntities(List<ImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getMatchSuccessNum() {
        return matchSuccessNum;
    }

    public void setMatchSuccessNum(int matchSuccessNum) {
        this.matchSuccessNum = matchSuccessNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getLikedMeNum() {
        return likedMeNum;
    }

    public void setLikedMeNum(int likedMeNum) {
        this.likedMeNum = likedMeNum;
    }
}
