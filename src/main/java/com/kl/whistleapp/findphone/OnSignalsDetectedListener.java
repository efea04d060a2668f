package com.kl.whistleapp.findphone;

/**
 * A callback to report when particular sounds are detected.
 */
public interface OnSignalsDetectedListener {

    public void onWhistleDetected();

}
