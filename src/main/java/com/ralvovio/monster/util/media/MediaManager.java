/*
 * Keeps a single static MediaPlayer for speech playback. playSound creates it on first use or
 * resets it, then attaches the caller's listeners and prepares the path asynchronously. Starting
 * playback is left to the onPrepared listener. release frees the player and nulls the field, so
 * the next playSound builds a new one.
 */
package com.ralvovio.monster.util.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 全局唯一的语音播放器：同一时间只播一段
 */
public class MediaManager {

    public static MediaPlayer mPlayer;

    /** 准备好后回调 onPrepared（由调用方 start），播完回调 onCompletion */
    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener onCompletion,
                                 MediaPlayer.OnPreparedListener onPrepared) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        } else {
            // reset stops whatever was playing and returns the player to the idle state, which
            // setDataSource requires.
            mPlayer.reset();
        }
        try {
            mPlayer.setOnCompletionListener(onCompletion);
            mPlayer.setOnPreparedListener(onPrepared);
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // If setDataSource or prepareAsync throws, the error is only printed and neither
            // listener is called, so the caller gets no callback.
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public static void pause() {
        if (isPlaying()) mPlayer.pause();
    }

    public static void reset() {
        if (mPlayer != null) mPlayer.reset();
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
