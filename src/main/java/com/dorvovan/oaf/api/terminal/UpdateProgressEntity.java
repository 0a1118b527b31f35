package com.dorvovan.oaf.api.terminal;

/**
 * Firmware update progress: state 0 going on, 1 failed; progress in percent.
 */
public class UpdateProgressEntity {
    /**
     * Mutable, unlike the other entities; both fields stay 0 until set. Progress is in percent,
     * such as 50.0, not a fraction.
     */
    private int state;
    private double progress;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
