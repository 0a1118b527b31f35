package com.albeza.albeza_shop.enc;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters: the request signatures ("sign", "hmac" = MD5 of
 * the value followed by its key) and the local AES keys.
 */
public class Md5 {

    /**
     * encode and md5Str give the same result.
     */
    public static String encode(String data) {
        return digest(data, "UTF-8");
    }

    public static String md5Str(String data) {
        return digest(data, "UTF-8");
    }

    /** MD5 of text followed by key, with the text encoded in the given charset. */
    public static String MD5EncodeByKey(String text, String key, String charset) {
        // No separator is put between text and key. Text "a" and key "b" hash as "ab".
        return digest(text + key, charset);
    }

    private static String digest(String data, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Hex.getByteToHex(md.digest(data.getBytes(charset)));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // An unknown charset name becomes IllegalStateException, not a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
