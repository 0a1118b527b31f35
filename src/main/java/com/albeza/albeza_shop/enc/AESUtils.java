package com.albeza.albeza_shop.enc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the data the app keeps (the saved user and password: the key is a 32-hex-character MD5,
 * AES-128-CBC with the key bytes as IV) and for the server's encrypted host map and certificates
 * (decryptECB: AES-ECB with the 16 key characters as key). Cipher texts are Base64.
 */
public class AESUtils {

    public static String encrypt(String hexKey, String data) {
        try {
            // The IV is the key itself, so the same data under the same key always gives the same
            // cipher text.
            byte[] key = Hex.getKey(hexKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            // encrypt reports failures unchecked, while decrypt throws them.
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    /** Reverses encrypt; throws when the text was not made by encrypt with this key. */
    public static String decrypt(String hexKey, String data) throws Exception {
        byte[] key = Hex.getKey(hexKey);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // A wrong key or broken text usually fails the padding check.
        return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
    }

    /**
     * Decrypts what the server sends under the first 16 characters of its public key. Empty or
     * undecryptable data gives "" (nothing to apply).
     */
    public static String decryptECB(String data, String key) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long. Any other length, or a null key,
            // throws here and gives "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** A random 32-character hex id. */
    public static String generateKey32() {
        byte[] bytes = new byte[16];
        // 16 random bytes become 32 hex characters.
        new SecureRandom().nextBytes(bytes);
        return Hex.getByteToHex(bytes);
    }

    /** An image sent as Base64 (optionally as a "data:image/...;base64," URI). */
    public static Bitmap base64ToBitmap(String data) {
        // "data:image/png;base64,AAAA" becomes "AAAA". A null data throws. Bytes that are not an
        // image give a null Bitmap.
        if (data.startsWith("data:") && data.indexOf(',') > 0) {
            data = data.substring(data.indexOf(',') + 1);
        }
        byte[] bytes = Base64.decode(data);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
