/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosTrackParameter): how the track data is encrypted.
 */
package com.landicorp.mpos.commonClass;

public class MPosTrackParameter {
    private byte manufacturerCode;
    private byte[] random;
    private byte trackKeyIndex;

    public byte getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(byte manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public byte[] getRandom() {
        return random;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public void setTrackKeyIndex(byte trackKeyIndex) {
        this.trackKeyIndex = trackKeyIndex;
    }
}
