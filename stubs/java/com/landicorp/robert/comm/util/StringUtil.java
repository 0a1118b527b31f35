/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.robert.comm.util.StringUtil).
 */
package com.landicorp.robert.comm.util;

import com.landicorp.utils.ByteUtils;

public class StringUtil {

    /** "12ab" gives {0x12, 0xAB}. */
    public static byte[] hexStr2Bytes(String hex) {
        return ByteUtils.hexString2ByteArray(hex);
    }
}
