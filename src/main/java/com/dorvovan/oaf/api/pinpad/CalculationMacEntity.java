/*
 * Holds the MAC bytes as given, without copying, for onCalculatMACSuccess.
 */
package com.dorvovan.oaf.api.pinpad;

public class CalculationMacEntity {
    private byte[] macData;

    public CalculationMacEntity(byte[] macData) {
        this.macData = macData;
    }

    public byte[] getMacData() {
        return macData;
    }
}
