/*
 * One photo in a user card's photo wall, with its id, image address and pixel size. UserCard keeps
 * a list of these.
 */
package com.ralvovio.monster.entity.user;

/**
 * 卡片照片墙中的一张照片
 */
public class CardPhoto {

    /**
     * Identifies the photo itself, separately from the card id in UserCard.
     */
    private long id;

    private String path;    // 图片地址

    private int width;

    private int height;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
}
