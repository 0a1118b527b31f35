package com.dorvovan.oaf.api.storage;

/**
 * The device's answer to a record write: state 0 success, 1 no space, 2 too long, 3 other error.
 */
public class WriteRecordEntity {
    /**
     * Raw device code; it is not checked here to lie in 0 to 3.
     */
    private int state;

    public WriteRecordEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
