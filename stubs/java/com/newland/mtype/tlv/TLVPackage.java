/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.tlv.TLVPackage): a TLV package
 */
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tags and values, packed as BER-TLV in the order added. */
public class TLVPackage {
    private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

    public void append(int tag, byte[] value) {
        values.put(tag, value);
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            int tag = e.getKey();
            if (tag > 0xFF) {
                out.write(tag >> 8);
            }
            out.write(tag & 0xFF);
            byte[] v = e.getValue();
            if (v.length > 0xFF) {
                out.write(0x82);
                out.write(v.length >> 8);
            } else if (v.length > 0x7F) {
                out.write(0x81);
            }
            out.write(v.length & 0xFF);
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }
}
