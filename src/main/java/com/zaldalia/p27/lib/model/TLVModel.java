package com.zaldalia.p27.lib.model;

/**
 * One tag-length-value item of a reader answer: a one- or two-byte tag, the value length in bytes
 * and the value as hex.
 */
public class TLVModel {

    private final int tLen;
    private final char tag;
    /**
     * Only meaningful when tLen is 2. A one-byte tag stores 0 here.
     */
    private final char tag2;
    /**
     * Counts bytes, so len 3 goes with six hex characters in value. The constructor does not check
     * that they agree.
     */
    private final int len;
    private final String value;

    /**
     * @param tLen  tag length, 1 or 2
     * @param tag   first tag byte
     * @param tag2  second tag byte (0 for a one-byte tag)
     * @param len   value length in bytes
     * @param value value as hex
     */
    public TLVModel(int tLen, char tag, char tag2, int len, String value) {
        this.tLen = tLen;
        this.tag = tag;
        this.tag2 = tag2;
        this.len = len;
        this.value = value;
    }

    public int getTLen() {
        return tLen;
    }

    public char getTag() {
        return tag;
    }

    public char getTag2() {
        return tag2;
    }

    public int getLen() {
        return len;
    }

    public String getValue() {
        return value;
    }
}
