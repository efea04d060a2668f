/*
 * Producer side of a one-slot handoff: run() reads fixed-size frames from the microphone and puts
 * each into latestFrame under this object's lock, and nextFrame() waits on the same lock until a
 * frame is there, then takes it and empties the slot. A frame that arrives before the consumer
 * takes the previous one replaces it, so a slow consumer skips frames instead of queueing them.
 * stopRecording ends the loop and wakes any waiter.
 */
package com.kl.whistleapp.findphone;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the microphone frame by frame while recording and keeps the latest frame for the
 * DetectorThread.
 */
public class RecorderThread extends Thread {
    public static final int SAMPLE_RATE = 44100;
    public static final int FRAME_SIZE = 1024;

    private volatile boolean isRecording = true;
    private short[] latestFrame;

    @Override
    public void run() {
        // Two bytes per 16-bit sample: 1024 samples need 2048 bytes, so one read can fill a frame.
        int bufferSize = Math.max(FRAME_SIZE * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        while (isRecording) {
            // A new array per read, so a frame already handed out is never overwritten.
            short[] frame = new short[FRAME_SIZE];
            // Short reads are dropped, so every frame handed out has exactly FRAME_SIZE samples.
            if (audioRecord.read(frame, 0, FRAME_SIZE) == FRAME_SIZE) {
                synchronized (this) {
                    latestFrame = frame;
                    notifyAll();
                }
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * Waits for a frame newer than the last one taken; null once recording has stopped.
     */
    public synchronized short[] nextFrame() throws InterruptedException {
        while (isRecording && latestFrame == null) {
            wait();
        }
        short[] frame = isRecording ? latestFrame : null;
        latestFrame = null;
        return frame;
    }

    public synchronized void stopRecording() {
        isRecording = false;
        notifyAll();
    }
}
