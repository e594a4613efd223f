/*
 * Describes one version of an image in a message: its type code, byte size, pixel width and
 * height, and download URL. Every numeric field is a float, including the ones that hold whole
 * numbers.
 */
package com.ralvovio.monster.entity.im;

public class ImageContent {
    /**
     * A float type code; comparing it with ==, for example to 1f, only works when the value parsed
     * exactly.
     */
    private float Type;
    private float Size;
    private float Width;
    private float Height;
    private String URL;

    public float getType() {
        return Type;
    }

    public void setType(float type) {
        Type = type;
    }

    public float getSize() {
        return Size;
    }

    public void setSize(float size) {
        Size = size;
    }

    public float getWidth() {
        return Width;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public float getHeight() {
        return Height;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
