package com.kl.whistleapp.findphone;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Hears a whistle in the RecorderThread's frames: a frame is whistle-like when it is loud enough
 * and its strongest frequency lies in a whistle's range and stands well above the rest of the
 * spectrum. WHISTLE_FRAMES such frames in a row make one onWhistleDetected call; the next call
 * needs a frame that is not whistle-like first.
 */
public class DetectorThread extends Thread {
    static final double MIN_WHISTLE_HZ = 1000;
    static final double MAX_WHISTLE_HZ = 4000;
    /** Root mean square of the 16-bit samples that a frame must reach. */
    static final double MIN_LOUDNESS = 500;
    /** How many times the mean magnitude of the spectrum its strongest frequency must reach. */
    static final double MIN_PEAK_TO_MEAN = 15;
    static final int WHISTLE_FRAMES = 4;

    private final RecorderThread recorderThread;
    private final DoubleFFT_1D fft = new DoubleFFT_1D(RecorderThread.FRAME_SIZE);
    private OnSignalsDetectedListener onSignalsDetectedListener;
    private volatile boolean isDetecting = true;

    public DetectorThread(RecorderThread recorderThread) {
        this.recorderThread = recorderThread;
    }

    public void setOnSignalsDetectedListener(OnSignalsDetectedListener listener) {
        onSignalsDetectedListener = listener;
    }

    @Override
    public void run() {
        int whistleFrames = 0;
        try {
            short[] frame;
            while (isDetecting && (frame = recorderThread.nextFrame()) != null) {
                if (!isWhistle(frame)) {
                    whistleFrames = 0;
                } else if (++whistleFrames == WHISTLE_FRAMES && isDetecting) {
                    onSignalsDetectedListener.onWhistleDetected();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean isWhistle(short[] frame) {
        int n = frame.length;
        double[] data = new double[n];
        double energy = 0;
        for (int i = 0; i < n; i++) {
            energy += (double) frame[i] * frame[i];
            data[i] = frame[i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)));
        }
        if (Math.sqrt(energy / n) < MIN_LOUDNESS) {
            return false;
        }
        fft.realForward(data);
        int peakBin = 0;
        double peak = 0, sum = 0;
        for (int k = 1; k < n / 2; k++) {
            double magnitude = Math.hypot(data[2 * k], data[2 * k + 1]);
            sum += magnitude;
            if (magnitude > peak) {
                peak = magnitude;
                peakBin = k;
            }
        }
        double peakHz = peakBin * (double) RecorderThread.SAMPLE_RATE / n;
        return peakHz >= MIN_WHISTLE_HZ && peakHz <= MAX_WHISTLE_HZ
                && peak >= MIN_PEAK_TO_MEAN * sum / (n / 2 - 1);
    }

    public void stopDetection() {
        isDetecting = false;
    }
}
