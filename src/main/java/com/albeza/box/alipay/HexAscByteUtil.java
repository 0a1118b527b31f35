package com.albeza.box.alipay;

import com.albeza.albeza_shop.enc.Hex;

/**
 * Hex text to bytes for the readers' MAC and random data (hands on to enc.Hex).
 */
public class HexAscByteUtil {

    /**
     * Conversion rules, and what odd or bad input gives, are those of Hex.getKey.
     */
    public static byte[] hexStr2ByteArr(String hex) {
        return Hex.getKey(hex);
    }
}
