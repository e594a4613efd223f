/*
 * Keeps parsed animations and nine-patch bubbles in three separate caches keyed by address. Avatar
 * frames and chat frames are stored apart, so the same address can hold a different entity in
 * each.
 */
package com.ralvovio.library.util;

import android.graphics.drawable.NinePatchDrawable;
import android.util.LruCache;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 解析过的动画（头像框、聊天框）与聊天气泡的内存缓存，按地址存取，避免重复下载解析
 */
public class SVGAUtils {

    /**
     * LruCache counts each entry as 1 by default, so each cache keeps at most 30 items and evicts
     * the least recently used.
     */
    private static final int MAX = 30;

    private static final LruCache<String, SVGAVideoEntity> AVATAR_FRAMES = new LruCache<>(MAX);
    private static final LruCache<String, SVGAVideoEntity> CHAT_FRAMES = new LruCache<>(MAX);
    private static final LruCache<String, NinePatchDrawable> BUBBLES = new LruCache<>(MAX);

    public static SVGAVideoEntity getSVGAVideoEntity(String path) {
        // LruCache rejects null keys, so a null path returns null without touching the cache.
        return path == null ? null : AVATAR_FRAMES.get(path);
    }

    public static void putSVGAVideoEntity(String path, SVGAVideoEntity entity) {
        // LruCache rejects null keys and values, so either one being null skips the put silently.
        if (path != null && entity != null) AVATAR_FRAMES.put(path, entity);
    }

    public static SVGAVideoEntity getChatFrameEntity(String path) {
        return path == null ? null : CHAT_FRAMES.get(path);
    }

    public static void putChatFrameEntity(String path, SVGAVideoEntity entity) {
        if (path != null && entity != null) CHAT_FRAMES.put(path, entity);
    }

    public static void putNinePatchDrawable(String path, NinePatchDrawable drawable) {
        if (path != null && drawable != null) BUBBLES.put(path, drawable);
    }
}
