/*
 * Playback callbacks with empty defaults; subclasses override only what they need.
 */
package com.ralvovio.monster.interfaxx;

public abstract class MediaPlayerStatusListener {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onPlayComplete() {
    }

    public void lastTime(int timeLeft) {

    }
}
