/*
 * Hashes a string's UTF-8 bytes with SHA-256 and writes each of the 32 digest bytes as two hex
 * digits.
 */
package com.albeza.albeza_shop.utils;

import java.security.MessageDigest;

/**
 * SHA-256 as 64 lower-case hex characters (the liveness service's request signature).
 */
public class SHA256Util {

    public static String getSHA256Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
