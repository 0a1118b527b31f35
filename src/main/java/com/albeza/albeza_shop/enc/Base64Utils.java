package com.albeza.albeza_shop.enc;

/**
 * Decodes the Base64 data that web pages hand to the app.
 */
public class Base64Utils {

    /**
     * Follows the rules of Base64.decode: foreign characters are skipped and decoding stops at the
     * first pad.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
