/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosInputPinDataIn): a PIN entry request.
 */
package com.landicorp.mpos.commonClass;

public class MPosInputPinDataIn {
    private byte manufacturerCode;
    private byte keyIndex;
    private byte timeout;
    private byte[] amount;
    private byte[] panBlock;

    public byte getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(byte manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public byte getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(byte keyIndex) {
        this.keyIndex = keyIndex;
    }

    public byte getTimeout() {
        return timeout;
    }

    public void setTimeout(byte timeout) {
        this.timeout = timeout;
    }

    public byte[] getAmount() {
        return amount;
    }

    public void setAmount(byte[] amount) {
        this.amount = amount;
    }

    public byte[] getPanBlock() {
        return panBlock;
    }

    public void setPanBlock(byte[] panBlock) {
        this.panBlock = panBlock;
    }
}
