package com.dorvovan.oaf.api.storage;

/**
 * The device's answer to deleting all records: state 0 is success.
 */
public class DeleteRecordEntity {
    /**
     * Kept as the raw device code; any value other than 0 counts as a failed delete.
     */
    private int state;

    public DeleteRecordEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
