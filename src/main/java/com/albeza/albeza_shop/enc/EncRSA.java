package com.albeza.albeza_shop.enc;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords and other secrets with the server's RSA public key ("loginPubkey" of the
 * public-data reply: Base64 of an X.509 key). The cipher text goes out as hex. With PKCS#1
 * padding and a 1024-bit key one call takes at most 117 bytes, which is why long data is cut
 * into 117-character pieces by the callers.
 */
public class EncRSA {
    /**
     * setRSAKey stores null as "", so getRSAKey never returns null.
     */
    private static String rsaKey = "";

    public static void setRSAKey(String key) {
        rsaKey = key == null ? "" : key;
    }

    public static String getRSAKey() {
        return rsaKey;
    }

    public static String EncPass(String data) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The key is parsed again on every call.
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(rsaKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding is random, so the same input gives different hex each time. A 1024-bit
        // key gives 256 hex characters.
        return Hex.getByteToHex(cipher.doFinal(data.getBytes("UTF-8")));
    }
}
