/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.basicCommand.MPocCalculateMacDataIn): a MAC request.
 */
package com.landicorp.mpos.readerBase.basicCommand;

public class MPocCalculateMacDataIn {
    private byte[] macDataIn;
    private byte[] random;
    private byte macKeyIndex;
    private byte manufacturerCode;

    public byte[] getMacDataIn() {
        return macDataIn;
    }

    public void setMacDataIn(byte[] macDataIn) {
        this.macDataIn = macDataIn;
    }

    public byte[] getRandom() {
        return random;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public void setMacKeyIndex(byte macKeyIndex) {
        this.macKeyIndex = macKeyIndex;
    }

    public byte getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(byte manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }
}
