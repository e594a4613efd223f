/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 * The engine and the player shown over the whole window.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private final Exo2PlayerManager player = new Exo2PlayerManager();
    private GSYVideoPlayer fullWindowPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public Object getPlayer() {
        return player;
    }

    /** Closes the full-window player; false when none is shown. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoPlayer full = INSTANCE.fullWindowPlayer;
        if (full == null) return false;
        INSTANCE.fullWindowPlayer = null;
        full.quitFullscreen();
        return true;
    }

    public static void showFullWindow(GSYVideoPlayer full) {
        INSTANCE.fullWindowPlayer = full;
    }

    public static GSYVideoPlayer getFullWindowPlayer() {
        return INSTANCE.fullWindowPlayer;
    }
}
