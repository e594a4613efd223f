/*
 * Plays one voice clip at a time through the shared MediaManager player and reports start, stop,
 * completion and an optional per-second countdown to one listener held in static state. A call to
 * play either stops the clip already playing as a toggle, or stops it and starts a new one; once
 * the player is prepared it starts playback and, if asked, the countdown. The timer's Disposable
 * and the listener are shared by all calls, so onPause and release stop the countdown and playback
 * for whichever clip is current.
 */
package com.ralvovio.monster.util.media.voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener;
import com.ralvovio.monster.util.media.MediaManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class VoiceMediaPlayerController {

    private static Disposable mDisposable;
    private static MediaPlayerStatusListener mediaPlayerStatusListener;

    /**
     * Path of the clip last started; play compares against it so that calling again for the clip
     * that is playing stops it instead of restarting it.
     */
    private static String currentAudioPath = "";

    public static void play(Context context, String audioPath, final int voiceTimeLength, final boolean needTiming, MediaPlayerStatusListener mediaPlayerStatusListener) {
        // The new listener is assigned after this, so the onStop below for a clip that was already
        // playing goes to that clip's own listener.
        if (MediaManager.isPlaying()) {
            MediaManager.pause();
            if (VoiceMediaPlayerController.mediaPlayerStatusListener != null) {
                VoiceMediaPlayerController.mediaPlayerStatusListener.onStop();
            }
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            // Same path as the playing clip: the pause above is the whole effect, acting as a stop
            // toggle.
            if (currentAudioPath.equals(audioPath)) {
                return;
            }else {
                currentAudioPath = audioPath;
            }
        }else {
            currentAudioPath = audioPath;
        }
        VoiceMediaPlayerController.mediaPlayerStatusListener = mediaPlayerStatusListener;
        MediaManager.playSound(context,audioPath, new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                VoiceMediaPlayerController.mediaPlayerStatusListener.onPlayComplete();
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
            }

        }, new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                MediaManager.mPlayer.start();
                VoiceMediaPlayerController.mediaPlayerStatusListener.onStart();
                if (needTiming) {
                    interval(voiceTimeLength);
                }

            }
        });
    }

    public static void onPause() {
        // No listener means nothing has been started or release has run, so there is nothing to
        // stop or notify.
        if (mediaPlayerStatusListener == null) {
            return;
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        MediaManager.pause();
        mediaPlayerStatusListener.onStop();
    }

    private static void interval(int allSecond) {
        if (mediaPlayerStatusListener == null) {
            return;
        }
        // One-element array so the anonymous observer can increment the elapsed-second count.
        final int[] lastTime = {0};

        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        lastTime[0]++;
                        // Example with allSecond 3: the ticks report 2, 1 and 0; the fourth tick
                        // gives -1, which disposes the timer and reports 0 again.
                        int last = allSecond - lastTime[0];
                        if (last<0){
                            mDisposable.dispose();
                            last = 0;
                        }
                        mediaPlayerStatusListener.lastTime(last);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timer error is handled as a pause, which stops playback and notifies
                        // onStop.
                        VoiceMediaPlayerController.onPause();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void release(){
        mediaPlayerStatusListener = null;
        if (mDisposable != null){
            mDisposable.dispose();
        }
        MediaManager.release();
    }

}
