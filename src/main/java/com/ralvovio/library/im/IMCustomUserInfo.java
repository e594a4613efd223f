/*
 * Wraps one avatar-frame config holding a static image address and an animation address. The outer
 * object exists so the config nests under a userConfig key.
 */
package com.ralvovio.library.im;

/**
 * IM 资料中自定义字段 "UserInfo" 的内容（JSON）：用户佩戴的头像框
 */
public class IMCustomUserInfo {
    /**
     * Starts with an empty config, so a freshly built object never returns null here, although the
     * setter accepts null.
     */
    private UserConfig userConfig = new UserConfig();

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    /**
     * Static, so it can be created without an enclosing IMCustomUserInfo.
     */
    public static class UserConfig {
        // 静态头像框（图片地址）
        private String stillAvatarFrame;
        // 动态头像框（svga 地址）
        private String dynamicAvatarFrame;

        public String getStillAvatarFrame() {
            return stillAvatarFrame;
        }

        public void setStillAvatarFrame(String stillAvatarFrame) {
            this.stillAvatarFrame = stillAvatarFrame;
        }

        public String getDynamicAvatarFrame() {
            return dynamicAvatarFrame;
        }

        public void setDynamicAvatarFrame(String dynamicAvatarFrame) {
            this.dynamicAvatarFrame = dynamicAvatarFrame;
        }
    }
}
