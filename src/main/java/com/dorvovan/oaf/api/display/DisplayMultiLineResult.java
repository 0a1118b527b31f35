package com.dorvovan.oaf.api.display;

/**
 * The device's answer to a multi-line display request.
 */
public class DisplayMultiLineResult {
    /**
     * True when the device accepted the lines.
     */
    private boolean ok;

    public DisplayMultiLineResult(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
