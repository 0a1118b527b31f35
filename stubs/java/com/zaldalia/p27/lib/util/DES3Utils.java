// Stand-in for com.zaldalia.p27.lib.util.DES3Utils of the P27 reader SDK (vendor jar, not served):
// triple-DES in ECB mode without padding (the caller pads to whole blocks); a 16-byte key is used
// as K1 K2 K1. Gives null when the key or data do not fit.
package com.zaldalia.p27.lib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES3Utils {

    public static byte[] encryptMode(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decryptMode(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        if (key == null || data == null || (key.length != 16 && key.length != 24)) {
            return null;
        }
        try {
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, key.length);
            if (key.length == 16) {
                System.arraycopy(key, 0, k, 16, 8);
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
