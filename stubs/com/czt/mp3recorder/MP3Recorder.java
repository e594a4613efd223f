/*
 * Stand-in for mp3recorder (com.czt.mp3recorder), which no reachable registry serves (it also
 * needs a native LAME encoder). Records the microphone into the file it is given, with the
 * platform's MediaRecorder; the platform has no MP3 encoder, so the audio is AAC (ADTS stream),
 * which the app's player (MediaPlayer) reads whatever the file is called.
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    private final File file;
    private MediaRecorder recorder;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public synchronized void start() throws IOException {
        if (recorder != null) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        r.setAudioSamplingRate(44100);
        r.setAudioEncodingBitRate(64000);
        r.setOutputFile(file.getAbsolutePath());
        try {
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e;
        }
        recorder = r;
    }

    public synchronized void stop() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) { // stopped right after start: nothing was recorded
            file.delete();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
