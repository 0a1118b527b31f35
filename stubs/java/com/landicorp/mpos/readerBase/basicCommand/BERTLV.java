/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.basicCommand.BERTLV): one
 * BER-TLV element.
 */
package com.landicorp.mpos.readerBase.basicCommand;

public class BERTLV {
    private final String tag;
    private final byte[] valueBytes;

    public BERTLV(String tag, byte[] valueBytes) {
        this.tag = tag;
        this.valueBytes = valueBytes;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }
}
