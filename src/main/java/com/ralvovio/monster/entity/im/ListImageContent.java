/*
 * Groups the versions of one image message under a UUID and a format code. Each entry of
 * ImageInfoArray is an ImageContent giving one version's size and URL.
 */
package com.ralvovio.monster.entity.im;

import java.util.List;

public class ListImageContent {
    private String UUID;
    private float ImageFormat;
    /**
     * May be null if never set; callers need a null check before they iterate it.
     */
    private List<ImageContent> ImageInfoArray;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public float getImageFormat() {
        return ImageFormat;
    }

    public void setImageFormat(float imageFormat) {
        ImageFormat = imageFormat;
    }

    public List<ImageContent> getImageInfoArray() {
        return ImageInfoArray;
    }

    public void setImageInfoArray(List<ImageContent> ImageInfoArray) {
        this.ImageInfoArray = ImageInfoArray;
    }
}
