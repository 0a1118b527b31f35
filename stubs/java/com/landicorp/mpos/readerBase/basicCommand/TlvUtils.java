/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.basicCommand.TlvUtils):
 * BER-TLV parsing of the top level (tags of one or more bytes, short and long lengths), keyed by
 * the tag in upper-case hex.
 */
package com.landicorp.mpos.readerBase.basicCommand;

import com.landicorp.utils.ByteUtils;

import java.util.Hashtable;

public class TlvUtils {

    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        Hashtable<String, BERTLV> table = new Hashtable<String, BERTLV>();
        int pos = 0;
        while (pos < data.length) {
            int tagStart = pos;
            if ((data[pos++] & 0x1F) == 0x1F) {
                while (pos < data.length && (data[pos] & 0x80) != 0) {
                    pos++;
                }
                pos++;
            }
            if (pos >= data.length) {
                break;
            }
            byte[] tagBytes = new byte[pos - tagStart];
            System.arraycopy(data, tagStart, tagBytes, 0, tagBytes.length);
            int len = data[pos++] & 0xFF;
            if (len > 0x80) {
                int n = len - 0x80;
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (data[pos++] & 0xFF);
                }
            }
            if (pos + len > data.length) {
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, pos, value, 0, len);
            pos += len;
            String tag = ByteUtils.byteArray2HexString(tagBytes);
            table.put(tag, new BERTLV(tag, value));
        }
        return table;
    }
}
