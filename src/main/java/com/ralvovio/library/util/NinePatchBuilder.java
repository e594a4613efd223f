/*
 * Builds a stretchable nine-patch drawable from a plain bitmap. The add methods record pixel
 * boundaries for the stretch regions along each axis. build then serialises those boundaries into
 * a nine-patch chunk. Call the add methods before build, since the chunk is created only inside
 * build.
 */
package com.ralvovio.library.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 用普通图片拼出可拉伸的 .9 图（如聊天气泡）：只拉伸居中的区域，四角保持原样
 */
public class NinePatchBuilder {

    /** 区域不填颜色（需要绘制） */
    private static final int NO_COLOR = 0x00000001;

    private final Resources resources;
    private final Bitmap bitmap;
    private final List<Integer> xDivs = new ArrayList<>();
    private final List<Integer> yDivs = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /** 横向可拉伸的区域：水平居中、宽 width 像素 */
    public NinePatchBuilder addXCenteredRegion(int width) {
        // For a 100 px wide bitmap and width 20, the region starts at 40 and the boundaries 40 and
        // 60 are added. An odd difference rounds down.
        int start = (bitmap.getWidth() - width) / 2;
        xDivs.add(start);
        xDivs.add(start + width);
        return this;
    }

    /** 纵向可拉伸的区域：垂直居中、高 height 像素 */
    public NinePatchBuilder addYCenteredRegion(int height) {
        int start = (bitmap.getHeight() - height) / 2;
        yDivs.add(start);
        yDivs.add(start + height);
        return this;
    }

    public NinePatchDrawable build() {
        // The empty Rect gives zero padding, and the null argument leaves the drawable without a
        // source name.
        return new NinePatchDrawable(resources, bitmap, buildChunk(), new Rect(), null);
    }

    /** 按系统 .9 图的序列化格式（Res_png_9patch）写出分段信息 */
    private byte[] buildChunk() {
        // One region per cell of the grid the boundaries make. With one region per axis there are
        // 2 + 2 boundaries and 3 × 3 = 9 regions, so the buffer is 32 + 4 × 13 = 84 bytes.
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        // The first four bytes are a flag followed by the x-boundary, y-boundary and region
        // counts, each cast to a byte.
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        // Seven zero ints fill the rest of the 32-byte header, including the four padding values.
        buffer.putInt(0).putInt(0);
        buffer.putInt(0).putInt(0).putInt(0).putInt(0);
        buffer.putInt(0);
        // Boundaries go in the order they were added, all x values before all y values.
        for (int x : xDivs) buffer.putInt(x);
        for (int y : yDivs) buffer.putInt(y);
        // Every region gets the same marker.
        for (int i = 0; i < colors; i++) buffer.putInt(NO_COLOR);
        return buffer.array();
    }
}
