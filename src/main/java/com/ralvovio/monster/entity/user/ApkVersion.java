/*
 * Update information for the app package: the newest version code and name, the change notes, the
 * download address and whether the update is mandatory. Nothing here checks or converts a value.
 */
package com.ralvovio.monster.entity.user;

/**
 * 版本更新信息
 */
public class ApkVersion {

    /**
     * Defaults to 0, which is not greater than any positive local version code, so an unset object
     * prompts no update.
     */
    private int versionCode;    // 大于本地版本号时提示更新

    private String versionName;

    /**
     * The stored text keeps the two characters backslash and n. The swap for real line breaks
     * happens at display time, not in this setter.
     */
    private String updateContent;    // 更新内容，其中的字面量 \n 显示时替换为换行

    private String downloadUrl;    // 安装包下载地址

    /**
     * Defaults to false, so an update is optional unless it is set.
     */
    private boolean force;    // 是否强制更新

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
