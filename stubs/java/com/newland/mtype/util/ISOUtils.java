/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.util.ISOUtils): hex helpers
 */
package com.newland.mtype.util;

public class ISOUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** {0x12, 0xAB} gives "12AB"; null gives "". */
    public static String hexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
        }
        return sb.toString();
    }

    /** "12ab" gives {0x12, 0xAB}; an odd-length string gets a leading 0. */
    public static byte[] hex2byte(String s) {
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static boolean isAllZero(byte[] b) {
        if (b == null) {
            return true;
        }
        for (byte x : b) {
            if (x != 0) {
                return false;
            }
        }
        return true;
    }
}
