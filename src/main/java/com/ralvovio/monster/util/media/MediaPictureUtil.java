/*
 * Classifies images as GIF by the suffix of a type string, and as long images by their
 * height-to-width ratio.
 */
package com.ralvovio.monster.util.media;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * 图片类型判断
 */
public class MediaPictureUtil {

    /** 高是宽的 3 倍以上算长图 */
    private static final int LONG_RATIO = 3;

    /** mime 类型或扩展名是 gif */
    public static boolean isGif(String type) {
        return type != null && type.toLowerCase().endsWith("gif");
    }

    /**
     * width > 0 rejects unknown sizes. Example: 100×301 is long, while 100×300 is not, because the
     * test is strictly greater.
     */
    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * LONG_RATIO;
    }

    public static boolean isLongImg(LocalMedia media) {
        return media != null && isLongImg(media.getWidth(), media.getHeight());
    }
}
