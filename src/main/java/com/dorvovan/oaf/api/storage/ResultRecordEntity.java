/*
 * Wraps one record's bytes, stored as given without copying.
 */
package com.dorvovan.oaf.api.storage;

public class ResultRecordEntity {
    private byte[] record;

    public ResultRecordEntity(byte[] record) {
        this.record = record;
    }

    public byte[] getRecord() {
        return record;
    }
}
