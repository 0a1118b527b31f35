package com.dorvovan.oaf.api.pinpad;

/**
 * The encrypted PIN block entered on the device.
 */
public class InputPinEntity {
    private byte[] data;

    /**
     * The array is kept as given, not copied.
     */
    public InputPinEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
