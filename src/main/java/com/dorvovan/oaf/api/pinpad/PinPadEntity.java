/*
 * Settings of one PIN entry; PinPadImpl.inputPin sends each as one byte.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.display.DisplayModeEnum;

/**
 * Settings of one PIN entry.
 */
public class PinPadEntity {
    /**
     * Sent as one byte, so only its low eight bits reach the device.
     */
    private int timeOut;
    private int pinType;
    private DisplayModeEnum displayMode;
    /**
     * Not set by the constructor, so it stays 0 unless setTpkType is called first.
     */
    private int tpkType;

    public PinPadEntity(int timeOut, int pinType, DisplayModeEnum displayMode) {
        this.timeOut = timeOut;
        this.pinType = pinType;
        this.displayMode = displayMode;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getPinType() {
        return pinType;
    }

    public DisplayModeEnum getDisplayMode() {
        return displayMode;
    }

    public int getTpkType() {
        return tpkType;
    }

    public void setTpkType(int tpkType) {
        this.tpkType = tpkType;
    }
}
