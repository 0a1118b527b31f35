package com.dorvovan.oaf.api.terminal;

/**
 * Battery state from the device: 0 is normal.
 */
public class BatteryInfoEntity {
    /**
     * Any nonzero state means the battery is not normal.
     */
    private int state;

    public BatteryInfoEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
