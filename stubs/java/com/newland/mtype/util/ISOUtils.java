/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.util.ISOUtils): hex helpers (hex on the dorvovan stand-in's ByteUtils)
 */
package com.newland.mtype.util;

public class ISOUtils {

    /** {0x12, 0xAB} gives "12AB"; null gives "". */
    public static String hexString(byte[] b) {
        return com.dorvovan.common.ByteUtils.byteArray2HexString(b);
    }

    /** "12ab" gives {0x12, 0xAB}; an odd-length string gets a leading 0. */
    public static byte[] hex2byte(String s) {
        return com.dorvovan.common.ByteUtils.hexString2ByteArray(s);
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
