/*
 * Stand-in for mp3recorder (com.czt.mp3recorder), which no reachable registry serves (it also
 * needs a native LAME encoder). Records the microphone (AudioRecord, as the library does) into the
 * file it is given, from start() until stop(); the platform has no MP3 encoder, so the audio is
 * 16-bit mono PCM in a WAV file, which the app's player (MediaPlayer) reads whatever the file is
 * called.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MP3Recorder {

    private static final int RATE = 44100;

    private final File file;
    private Thread thread;
    private volatile boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public synchronized void start() throws IOException {
        if (thread != null) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
            mic.release();
            throw new IOException("the microphone can't be opened");
        }
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[44]); // the WAV header, written with the sizes at the end
        mic.startRecording();
        recording = true;
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            try (RandomAccessFile o = out) {
                while (recording) {
                    int n = mic.read(buffer, 0, buffer.length);
                    if (n > 0) o.write(buffer, 0, n);
                }
                int data = (int) o.length() - 44;
                o.seek(0);
                o.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                        .put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes())
                        .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data).array());
            } catch (IOException e) {
                file.delete();
            } finally {
                mic.stop();
                mic.release();
            }
        }, "MP3Recorder");
        thread.start();
    }

    public synchronized void stop() {
        if (thread == null) return;
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }
}
