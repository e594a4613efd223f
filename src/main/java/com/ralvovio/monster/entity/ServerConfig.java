/*
 * Mutable holder for server-side settings: a config version, three media bucket keys each paired
 * with a long value, report and like limits, and a mall switch. The no-argument constructor leaves
 * every number at zero and every key null. The version constructor also fills the three limits
 * with defaults.
 */
package com.ralvovio.monster.entity;

public class ServerConfig {
    /**
     * These are the values expected in openMall. Since the field defaults to 0, a fresh object
     * reads as MALL_STATUS_CLOSE until setOpenMall is called.
     */
    public static final int MALL_STATUS_CLOSE = 0;
    public static final int MALL_STATUS_OPEN = 1;

    private long id;
    private int configVersion;
    //图片bucket
    private String photoBucketKey;
    private long photoBucketKeyTime;
    //语音bucket
    private String voiceBucketKey;
    private long voiceBucketKeyTime;
    //视频bucket
    private String videoBucketKey;
    private long videoBucketKeyTime;
    private int targetReportCount;
    private int cardLikeCount;
    private int vipCardLikeCount;
    private int openMall;

    /**
     * Leaves targetReportCount, cardLikeCount and vipCardLikeCount at 0, unlike the other
     * constructor, so they read 0 unless they are set.
     */
    public ServerConfig() {
    }

    /**
     * Defaults are 8 for targetReportCount, 10 for cardLikeCount and 20 for vipCardLikeCount; id,
     * the bucket keys and openMall keep their zero or null values.
     */
    public ServerConfig(int configVersion) {
        this.configVersion = configVersion;
        this.targetReportCount = 8;
        this.cardLikeCount = 10;
        this.vipCardLikeCount = 20;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public String getPhotoBucketKey() {
        return photoBucketKey;
    }

    public void setPhotoBucketKey(String photoBucketKey) {
        this.photoBucketKey = photoBucketKey;
    }

    public long getPhotoBucketKeyTime() {
        return photoBucketKeyTime;
    }

    public void setPhotoBucketKeyTime(long photoBucketKeyTime) {
        this.photoBucketKeyTime = photoBucketKeyTime;
    }

    public String getVoiceBucketKey() {
        return voiceBucketKey;
    }

    public void setVoiceBucketKey(String voiceBucketKey) {
        this.voiceBucketKey = voiceBucketKey;
    }

    public long getVoiceBucketKeyTime() {
        return voiceBucketKeyTime;
    }

    public void setVoiceBucketKeyTime(long voiceBucketKeyTime) {
        this.voiceBucketKeyTime = voiceBucketKeyTime;
    }

    public String getVideoBucketKey() {
        return videoBucketKey;
    }

    public void setVideoBucketKey(String videoBucketKey) {
        this.videoBucketKey = videoBucketKey;
    }

    public long getVideoBucketKeyTime() {
        return videoBucketKeyTime;
    }

    public void setVideoBucketKeyTime(long videoBucketKeyTime) {
        this.videoBucketKeyTime = videoBucketKeyTime;
    }

    public int getTargetReportCount() {
        return targetReportCount;
    }

    public void setTargetReportCount(int targetReportCount) {
        this.targetReportCount = targetReportCount;
    }

    public int getCardLikeCount() {
        return cardLikeCount;
    }

    public void setCardLikeCount(int cardLikeCount) {
        this.cardLikeCount = cardLikeCount;
    }

    public int getVipCardLikeCount() {
        return vipCardLikeCount;
    }

    public void setVipCardLikeCount(int vipCardLikeCount) {
        this.vipCardLikeCount = vipCardLikeCount;
    }

    public int getOpenMall() {
        return openMall;
    }

    /**
     * Takes any int; only 0 and 1 have named constants above.
     */
    public void setOpenMall(int openMall) {
        this.openMall = openMall;
    }
}
