// Stand-in for com.zaldalia.p27.lib.util.DCPackageOrder of the P27 reader SDK (vendor jar, not
// served): builds a command frame: head (2 bytes), length (2 bytes, high first) of the body,
// body = command class, command code (2 bytes), sequence number and data, then the ETX byte and
// the LRC, the XOR of every byte from the length to the ETX (so a frame checks to 0).
package com.zaldalia.p27.lib.util;

public class DCPackageOrder {

    public static byte[] getLRCSendOrder(char head1, char head2, char cla, char cmd1, char cmd2,
                                         char ssc, byte[] data, char etx) {
        int dataLen = data == null ? 0 : data.length;
        int bodyLen = 4 + dataLen;
        byte[] out = new byte[2 + 2 + bodyLen + 2];
        out[0] = (byte) head1;
        out[1] = (byte) head2;
        out[2] = (byte) (bodyLen >> 8);
        out[3] = (byte) bodyLen;
        out[4] = (byte) cla;
        out[5] = (byte) cmd1;
        out[6] = (byte) cmd2;
        out[7] = (byte) ssc;
        if (dataLen > 0) {
            System.arraycopy(data, 0, out, 8, dataLen);
        }
        out[8 + dataLen] = (byte) etx;
        byte lrc = 0;
        for (int i = 2; i < out.length - 1; i++) {
            lrc ^= out[i];
        }
        out[out.length - 1] = lrc;
        return out;
    }
}
