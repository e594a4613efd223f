/*
 * A serializable holder for one picture attached to a post. It stores the picture's address, mime
 * type, pixel size and whether saving it is forbidden, all through plain getters and setters.
 */
package com.ralvovio.monster.entity.media;

import java.io.Serializable;

/**
 * 动态中的一张图片
 * Serializable, because DynamicEntity holds a list of these.
 */
public class DynamicPhoto implements Serializable {

    private String path;    // 图片地址

    /**
     * Null until set, so a gif check against this value has to tolerate null.
     */
    private String type;    // 图片格式（mime），用于判断 gif

    /**
     * Width and height default to 0 when never set, so any aspect ratio computed from them needs a
     * zero guard.
     */
    private int width;

    private int height;

    /**
     * Defaults to false, so saving is allowed unless the flag is set.
     */
    private boolean noSavePicture;    // 是否禁止保存图片

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isNoSavePicture() {
        return noSavePicture;
    }

    public void setNoSavePicture(boolean noSavePicture) {
        this.noSavePicture = noSavePicture;
    }
}
