/*
 * Carries a chat frame's background, text colour, expiry and four corner animation paths, together
 * with the loaded animation for each corner. The path fields are plain data for the stored JSON.
 * The entity fields are transient and must be set by a loader once each animation is parsed.
 * loadStatus compares each corner's path with its entity to tell whether every needed animation is
 * ready.
 */
package com.ralvovio.library.im;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * IM 资料中自定义字段 "ChatCon" 的内容（JSON）：用户佩戴的聊天框。
 * 四个角的 svga 路径随 JSON 保存，解析出的动画只在本地（transient）
 */
public class ChatConfig {
    // 聊天框背景图
    private String chatBG;
    // 文字颜色，如 #333333
    private String textColor;
    // 到期时间（毫秒），-1 为永久
    private long time = -1;
    /**
     * Each path field pairs with the entity field that has the same corner suffix; ready checks
     * them in those pairs.
     */
    private String svgLTPath;
    private String svgRTPath;
    private String svgLBPath;
    private String svgRBPath;
    /**
     * Transient, so Java serialization skips these and they start null after any such round trip.
     */
    private transient SVGAVideoEntity svgLT;
    private transient SVGAVideoEntity svgRT;
    private transient SVGAVideoEntity svgLB;
    private transient SVGAVideoEntity svgRB;

    /**
     * 已设置路径的角都已加载动画时为 true（没有路径时，至少有一个角已加载）
     */
    public boolean loadStatus() {
        // This requires at least one loaded corner, so a config with no paths and no entities
        // reports false.
        boolean any = svgLT != null || svgRT != null || svgLB != null || svgRB != null;
        // With only svgLTPath set and svgLT loaded, any is true and every corner passes, giving
        // true. If svgRTPath is also set but svgRT is still null, the result is false.
        return any && ready(svgLTPath, svgLT) && ready(svgRTPath, svgRT)
                && ready(svgLBPath, svgLB) && ready(svgRBPath, svgRB);
    }

    private static boolean ready(String path, SVGAVideoEntity entity) {
        // A null or empty path means the corner needs no animation and counts as ready.
        return path == null || path.isEmpty() || entity != null;
    }

    public String getChatBG() {
        return chatBG;
    }

    public void setChatBG(String chatBG) {
        this.chatBG = chatBG;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSvgLTPath() {
        return svgLTPath;
    }

    public void setSvgLTPath(String svgLTPath) {
        this.svgLTPath = svgLTPath;
    }

    public String getSvgRTPath() {
        return svgRTPath;
    }

    public void setSvgRTPath(String svgRTPath) {
        this.svgRTPath = svgRTPath;
    }

    public String getSvgLBPath() {
        return svgLBPath;
    }

    public void setSvgLBPath(String svgLBPath) {
        this.svgLBPath = svgLBPath;
    }

    public String getSvgRBPath() {
        return svgRBPath;
    }

    public void setSvgRBPath(String svgRBPath) {
        this.svgRBPath = svgRBPath;
    }

    public SVGAVideoEntity getSvgLT() {
        return svgLT;
    }

    public void setSvgLT(SVGAVideoEntity svgLT) {
        this.svgLT = svgLT;
    }

    public SVGAVideoEntity getSvgRT() {
        return svgRT;
    }

    public void setSvgRT(SVGAVideoEntity svgRT) {
        this.svgRT = svgRT;
    }

    public SVGAVideoEntity getSvgLB() {
        return svgLB;
    }

    public void setSvgLB(SVGAVideoEntity svgLB) {
        this.svgLB = svgLB;
    }

    public SVGAVideoEntity getSvgRB() {
        return svgRB;
    }

    public void setSvgRB(SVGAVideoEntity svgRB) {
        this.svgRB = svgRB;
    }
}
