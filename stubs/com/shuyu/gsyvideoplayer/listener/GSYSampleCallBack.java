/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 */
package com.shuyu.gsyvideoplayer.listener;

/** objects[0] is the title, objects[1] the player concerned */
public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onClickStartError(String url, Object... objects) {
    }
}
