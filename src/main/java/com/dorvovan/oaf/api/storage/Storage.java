/*
 * Writes, reads and deletes indexed records. Each call is answered through the OnStorageListener
 * passed in.
 */
package com.dorvovan.oaf.api.storage;

/**
 * Records kept on the device.
 */
public interface Storage {
    void writeRecord(int index, byte[] record, OnStorageListener listener);

    void readRecord(int index, OnStorageListener listener);

    void deleteAllRecord(OnStorageListener listener);

    void deleteOneRecord(int index, OnStorageListener listener);
}
