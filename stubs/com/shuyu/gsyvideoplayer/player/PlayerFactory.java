/*
 * Stand-in for GSYVideoPlayer's engine choice (com.shuyu.gsyvideoplayer.player), which no reachable
 * registry serves: it keeps the engine class it is given; the player stand-in plays nothing.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
