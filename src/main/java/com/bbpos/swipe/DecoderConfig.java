package com.bbpos.swipe;

/**
 * Settings of the audio swipe decoder.
 */
final class DecoderConfig {

    private DecoderConfig() {
    }

    /**
     * How a frame ends: SILENCE closes it when the signal drops back to idle, LENGTH when the
     * byte count given by the frame's length specs is reached.
     */
    enum Mode {
        SILENCE,
        LENGTH
    }
}
