/*
 * Provides single and triple-DES ECB encryption and decryption over byte arrays, plus conversion
 * between hex strings and bytes. calMac decodes hex with String2Hex, XOR-folds the bytes into one
 * 8-byte block, and runs two single-DES passes over that block's hex text to produce an
 * 8-character hex MAC. The triple-DES methods expect keys in String2Hex's layout, one byte longer
 * than the key itself. The four cipher methods print any caught exception and return null.
 */
package com.torbezo.blxswipersdk;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

class DES3Utils {
    /**
     * Algorithm names both the key type and the Cipher transformation, so a bare algorithm name
     * gets the provider's default mode and padding.
     */
    public byte[] DES3_EncryptECBMode(byte[] byInput, byte[] byKey, String Algorithm) {
        try {
            // the key comes from String2Hex, which appends one extra byte
            int ken_len = byKey.length - 1;

            byte bKey[] = new byte[24];
            System.out.println("ken_len = " + ken_len);
            // A 16-byte key becomes K1K2K1: bytes 0–15 are copied, then bytes 0–7 again into
            // positions 16–23.
            if (16 == ken_len) {
                System.arraycopy(byKey, 0, bKey, 0, ken_len);
                System.arraycopy(byKey, 0, bKey, ken_len, 8);
            } else if (24 == ken_len) {
                System.arraycopy(byKey, 0, bKey, 0, ken_len);
            } else {
                // Any other length returns null without encrypting, so callers must check the
                // result.
                return null;
            }
            // 生成密钥
            SecretKey deskey = new SecretKeySpec(bKey, Algorithm);
            Cipher c1 = Cipher.getInstance(Algorithm); // 实例化负责加密/解密的Cipher工具类
            c1.init(javax.crypto.Cipher.ENCRYPT_MODE, deskey); // 初始化为加密模式
            return c1.doFinal(byInput);
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public String calMac(String sSourceData, String sKey) {
        // Two hex characters per byte; an odd trailing character is ignored.
        int nDataLen = sSourceData.length() / 2;
        int nPadding = 8;
        int nCalcuLen = 0;
        // Rounds up to whole 8-byte blocks: 20 bytes gives 3 blocks and a 24-byte buffer whose
        // last 4 bytes stay zero.
        if (0 == nDataLen % nPadding) {
            nCalcuLen = nDataLen / nPadding;
        } else {
            nCalcuLen = nDataLen / nPadding + 1;
        }
        byte[] buff = new byte[nCalcuLen * nPadding];
        byte[] sourceData = String2Hex(sSourceData);
        // Copies only nDataLen bytes, leaving out String2Hex's extra byte.
        System.arraycopy(sourceData, 0, buff, 0, nDataLen);

        byte[] tmp = new byte[8];
        tmp[0] = 0x00;
        tmp[1] = 0x00;
        tmp[2] = 0x00;
        tmp[3] = 0x00;
        tmp[4] = 0x00;
        tmp[5] = 0x00;
        tmp[6] = 0x00;
        tmp[7] = 0x00;
        for (int i = 0; i < nCalcuLen; i++) {
            for (int j = 0; j < 8; j++) {
                tmp[j] ^= buff[i * nPadding + j];
            }
        }
        // The folded 8 bytes become 16 hex characters; the ASCII codes of the first 8 are
        // encrypted and those of the last 8 are XORed in afterwards.
        String strTmp = HexToAscii(tmp, 8);
        byte[] output = strTmp.substring(0, 8).getBytes();
        // A 16-character key gives 9 bytes here; DESKeySpec reads only the first 8.
        byte[] input = String2Hex(sKey);
        // Only the first 8 bytes of each DES result are used, and in ECB these depend only on the
        // first 8 input bytes, so any padding block the cipher appends leaves the MAC unchanged.
        byte[] single = DES_EncryptECBMode(output, input);
        byte[] lastEight = strTmp.substring(8, 16).getBytes();
        for (int i = 0; i < 8; i++) {
            single[i] ^= lastEight[i];
        }
        byte[] triple = DES_EncryptECBMode(single, input);
        // Returns the first 4 bytes of the final block as 8 uppercase hex characters.
        return HexToAscii(triple, 4);

    }

    /**
     * Same key expansion and null returns as DES3_EncryptECBMode, with the cipher set to decrypt.
     */
    public byte[] DES3_DecryptECBMode(byte[] byInput, byte[] byKey, String Algorithm) {
        try {
            // the key comes from String2Hex, which appends one extra byte
            int ken_len = byKey.length - 1;

            byte bKey[] = new byte[24];
            System.out.println("ken_len = " + ken_len);
            if (16 == ken_len) {
                System.arraycopy(byKey, 0, bKey, 0, ken_len);
                System.arraycopy(byKey, 0, bKey, ken_len, 8);
            } else if (24 == ken_len) {
                System.arraycopy(byKey, 0, bKey, 0, ken_len);
            } else {
                return null;
            }
            SecretKey deskey = new SecretKeySpec(bKey, Algorithm); //生成密钥
            Cipher c1 = Cipher.getInstance(Algorithm); // 实例化负责加密/解密的Cipher工具类
            c1.init(javax.crypto.Cipher.DECRYPT_MODE, deskey);// 初始化为解密模式

            return c1.doFinal(byInput);
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public byte[] DES_EncryptECBMode(byte[] data, byte[] key) {
        try {
            // ECB takes no IV, so this random source does not vary the output; equal data and key
            // always give equal ciphertext.
            SecureRandom sr = new SecureRandom();

            // DESKeySpec throws for keys under 8 bytes, which the catch turns into a null return.
            DESKeySpec dks = new DESKeySpec(key);

            // 创建一个密匙工厂，然后用他把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");

            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

            return cipher.doFinal(data);

        } catch (java.lang.Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypting counterpart of DES_EncryptECBMode, with the same key handling and null on
     * failure.
     */
    public byte[] DES_DecryptECBMode(byte[] data, byte[] key) {
        try {

            SecureRandom sr = new SecureRandom();

            // 从原始密匙数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key);

            // 创建一个密匙工厂，然后用他把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES");

            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

            return cipher.doFinal(data);
        } catch (java.lang.Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes each character pair into one byte, high nibble first, so "1A" gives 0x1A; the output
     * has one extra trailing zero byte.
     */
    public byte[] String2Hex(String inStr) {
        byte[] inBuf = inStr.getBytes();
        int nHexLen = inStr.length() / 2;
        byte[] outBuf = new byte[nHexLen + 1];
        for (int i = 0; i < nHexLen; i++) {
            // A letter converted to 10–15 lies below '0', so the digit check that follows cannot
            // alter it again; characters outside 0–9, A–F and a–f pass through unconverted.
            if (inBuf[i * 2] <= 'F' && inBuf[i * 2] >= 'A') {
                inBuf[i * 2] = (byte) (inBuf[i * 2] - 'A' + 10);
            }
            if (inBuf[i * 2] <= 'f' && inBuf[i * 2] >= 'a') {
                inBuf[i * 2] = (byte) (inBuf[i * 2] - 'a' + 10);
            }
            if (inBuf[i * 2] <= '9' && inBuf[i * 2] >= '0') {
                inBuf[i * 2] -= '0';
            }
            if (inBuf[i * 2 + 1] <= '9' && inBuf[i * 2 + 1] >= '0') {
                inBuf[i * 2 + 1] -= '0';
            }
            if (inBuf[i * 2 + 1] <= 'F' && inBuf[i * 2 + 1] >= 'A') {
                inBuf[i * 2 + 1] = (byte) (inBuf[i * 2 + 1] - 'A' + 10);
            }
            if (inBuf[i * 2 + 1] <= 'f' && inBuf[i * 2 + 1] >= 'a') {
                inBuf[i * 2 + 1] = (byte) (inBuf[i * 2 + 1] - 'a' + 10);
            }
            outBuf[i] = (byte) ((inBuf[i * 2] << 4) + inBuf[i * 2 + 1]);
        }
        return outBuf;
    }

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes the first nHexLen bytes as uppercase hex, two characters each; bytes must hold at
     * least nHexLen entries.
     */
    public String HexToAscii(byte[] bytes, int nHexLen) {
        char[] hexChars = new char[nHexLen * 2];
        for (int j = 0; j < nHexLen; j++) {
            // Masking stops sign extension: byte -1 becomes 255 and prints as FF instead of giving
            // a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Data holds 8 decoded bytes plus String2Hex's trailing zero, so 9 bytes are encrypted, and
     * only the first 8 of each result are printed.
     */
    public void des_test() {
        String tc1 = "ccccccccdddddddd";
        String CkPAEK = "aaaaaaaaaaaaaaaa";
        byte[] data = String2Hex(tc1);
        byte[] keyBytes = String2Hex(CkPAEK);
        System.out.println("加密前明文：" + tc1);
        byte[] encryptData = DES_EncryptECBMode(data, keyBytes);
        System.out.println("加密后密文：" + HexToAscii(encryptData, 8));
        byte[] decryptData = DES_DecryptECBMode(encryptData, keyBytes);
        System.out.println("解密后明文：" + HexToAscii(decryptData, 8));
    }

}
