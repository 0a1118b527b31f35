/*
 * Plain holder for one decoded record: tag text, length and value bytes, which toString prints as
 * signed decimals through Arrays.toString.
 */
package device.protocol;

import java.util.Arrays;

public class TlvRecord {

    public String tag;

    public int length;

    public byte[] value;

    public TlvRecord() {
        super();
    }

    public TlvRecord(String tag, int length, byte[] value) {
        super();
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return "TLV [tag=" + this.tag + ", len=" + this.length + ", data="
                + Arrays.toString(this.value) + "]";
    }
}
