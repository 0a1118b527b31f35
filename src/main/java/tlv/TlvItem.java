/*
 * Holds the value bytes of one record found by TlvParser.
 */
package tlv;

public class TlvItem {

    public byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLength(int length) {
    }

    public void setTag(String tag) {
    }
}
