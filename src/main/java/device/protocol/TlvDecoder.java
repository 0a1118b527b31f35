/*
 * Scans a byte array for tag, one-byte length and value records in one of two modes, chosen by the
 * constructor: single-byte tags, or multi-byte tags given as hex strings. singleTags takes
 * precedence when both fields are set. In both modes the length is read unsigned (0..255), a byte
 * that matches no tag is skipped, and a truncated record ends the scan, which returns the records
 * found so far.
 */
package device.protocol;

import app.ccid.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvDecoder {

    public byte[] singleTags;

    public byte[][] tagPatterns;

    public TlvDecoder(byte[] tags) {
        this.singleTags = tags;
    }

    public TlvDecoder(String[] tags) {
        setTagPatterns(tags);
    }

    /**
     * Null or empty input leaves tagPatterns as it was; an empty or odd-length string yields a
     * null entry. Each decoded pattern is printed to standard output.
     */
    public final void setTagPatterns(String[] tags) {
        if (tags != null && tags.length > 0) {
            this.tagPatterns = new byte[tags.length][];

            for (int i = 0; i < tags.length; i++) {
                this.tagPatterns[i] = hexToBytes(tags[i]);
                System.out.println(Arrays.toString(this.tagPatterns[i]));
            }
        }
    }

    public static byte[] hexToBytes(String hexStr) {
        if (hexStr != null && hexStr.length() != 0 && hexStr.length() % 2 == 0) {
            byte[] bytes = new byte[hexStr.length() / (2)];
            StringBuffer buffer = new StringBuffer(hexStr);

            for (int i = 0; i < buffer.length() - 1; i += (2)) {
                String hex = hexStr.substring(i, i + (2));
                bytes[i / (2)] = (byte) Integer.parseInt(hex, 16);
            }
            return bytes;
        } else {
            return null;
        }
    }

    /**
     * Single-tag example with tags {0x01}: data 01 02 AA BB 05 gives one record with tag "1",
     * length 2 and value AA BB, and the trailing 05 is skipped.
     */
    public TlvRecord[] decode(byte data[]) {
        List<TlvRecord> result = new ArrayList<TlvRecord>();

        int i = 0;
        if (this.singleTags != null) {
            while (i < data.length) {
                byte tag = data[i];
                boolean hasDecoded = false;
                for (int j = 0; j < this.singleTags.length; j++) {
                    byte[] value;
                    if (tag == this.singleTags[j]) {
                        hasDecoded = true;
                        i++;
                        if (i >= data.length) {
                            return result.toArray(new TlvRecord[0]);
                        }
                        int len = data[i] & 0xFF;
                        if (len > data.length - i - 1) {
                            return result.toArray(new TlvRecord[0]);
                        }
                        value = new byte[len];
                        System.arraycopy(data, i + 1, value, 0, len);
                        TlvRecord item = new TlvRecord();
                        item.value = value;
                        // The tag is the signed decimal form of the byte, so 0x9F is stored as
                        // "-97".
                        item.tag = String.valueOf(tag);
                        item.length = len;
                        result.add(item);
                        // No break follows, so the remaining singleTags entries are compared
                        // against the same tag byte, and a duplicate entry would read another
                        // record at the new position.
                        i = i + 1 + len;
                    }
                }
                if (!hasDecoded) {
                    ++i;
                }
            }
        } else if (this.tagPatterns != null)
            while (i < data.length) {
                boolean hasDecoded = false;
                for (int j = 0; j < this.tagPatterns.length; j++) {
                    byte[] pattern = this.tagPatterns[j];
                    // copyOfRange zero-pads past the end of data, so the comparison does not throw
                    // near the end; a match there stops at the length check below.
                    byte[] bytes = Arrays.copyOfRange(data, i, i
                            + pattern.length);

                    int index = i + pattern.length;
                    if (Arrays.equals(pattern, bytes)) {
                        hasDecoded = true;
                        if (index >= data.length) {
                            return result.toArray(new TlvRecord[0]);
                        }
                        int len = data[index] & 0xFF;
                        if (len > data.length - index - 1) {
                            return result.toArray(new TlvRecord[0]);
                        }
                        byte[] value = new byte[len];
                        System.arraycopy(data, index + 1, value, 0, len);
                        TlvRecord item = new TlvRecord(
                                HexUtil.toHex(pattern, pattern.length), len,
                                value);
                        result.add(item);
                        i = index + 1 + len;
                        System.out.println(item);
                        // Only the first matching pattern is used, so if "9F" is listed before
                        // "9F26", the shorter pattern wins on data 9F 26.
                        break;
                    }
                }
                if (!hasDecoded) {
                    i++;
                }
            }
        return result.toArray(new TlvRecord[0]);
    }
}
