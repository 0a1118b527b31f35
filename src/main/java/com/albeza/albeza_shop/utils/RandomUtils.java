/*
 * Builds strings of decimal digits drawn one at a time from a shared SecureRandom; a length of 0
 * gives "".
 */
package com.albeza.albeza_shop.utils;

import java.security.SecureRandom;

public class RandomUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** length random digits, e.g. "0427" for 4. */
    public static String getRandomNumbers(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
