package com.albeza.box.alipay;

import java.security.SecureRandom;

/**
 * Random parts of order numbers and reader commands.
 */
public class StringChange {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Four random digits, e.g. "0427". */
    public static String get4Random() {
        // Zero-padded so the result always has four characters: 7 gives "0007".
        return String.format(java.util.Locale.US, "%04d", RANDOM.nextInt(10000));
    }

    /**
     * length must not be negative.
     */
    public static byte[] randomByte(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
