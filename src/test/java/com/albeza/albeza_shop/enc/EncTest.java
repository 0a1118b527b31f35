/*
 * Checks the app's digest, encoding and cipher helpers against fixed known values and against the
 * JDK's own implementations. MD5 and Base64 are compared with standard test values and with
 * java.util.Base64 on random data. The AES tests build ciphertext the same way the server would
 * and check that the app decrypts it. The RSA test generates a fresh key pair, gives the public
 * half to EncRSA's static key and clears it again at the end.
 */
package com.albeza.albeza_shop.enc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the app signs, encrypts and encodes: MD5 signatures, Base64, the stored-data AES, the
 * server's ECB-encrypted host map, and RSA-encrypted passwords.
 */
public class EncTest {

    @Test
    public void md5KnownValuesAndKeyedForm() {
        // These are the standard MD5 values for "abc" and the empty string, written as 32
        // lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.encode("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5.md5Str(""));
        // "hmac" = MD5 of the value followed by its key, in the given charset
        assertEquals(Md5.encode("110101199001011234key"), Md5.MD5EncodeByKey("110101199001011234", "key", "UTF-8"));
        // With an empty key the keyed form is the plain digest, so Md5.encode hashes the UTF-8
        // bytes; the GBK bytes of "中" differ, so that digest differs and the charset argument is
        // really used.
        assertEquals(Md5.encode("中"), Md5.MD5EncodeByKey("中", "", "UTF-8"));
        assertNotEquals(Md5.encode("中"), Md5.MD5EncodeByKey("中", "", "GBK"));
        // the pay library's MAC digest is the same digest, read back as bytes
        assertArrayEquals(new byte[]{(byte) 0x90, 0x01, 0x50, (byte) 0x98},
                java.util.Arrays.copyOf(com.albeza.box.alipay.HexAscByteUtil.hexStr2ByteArr(
                        com.albeza.box.alipay.Md5.encode("abc")), 4));
    }

    @Test
    public void base64KnownValuesAndRoundTrip() {
        // Three input bytes give four characters with no padding, two bytes give one '=', and one
        // byte gives two; "中" is three UTF-8 bytes, so it is unpadded.
        assertEquals("TWFu", Base64.encode("Man"));
        assertEquals("TWE=", Base64.encode("Ma"));
        assertEquals("TQ==", Base64.encode("M"));
        assertEquals("5Lit", Base64.encode("中"));
        // Base64Utils is a second decoder, checked here on a padded input.
        assertArrayEquals("Ma".getBytes(StandardCharsets.UTF_8), Base64Utils.decode("TWE="));
        // line breaks in received data are skipped
        assertArrayEquals("Man".getBytes(StandardCharsets.UTF_8), Base64.decode("TW\nFu"));
        // 257 bytes are 85 groups of three plus two bytes left over, so 344 characters ending in
        // one '='. The JDK encoder adds no line breaks, so equality shows Base64.encode adds none
        // either. Seed 7 keeps the data the same on every run.
        byte[] data = new byte[257];
        new Random(7).nextBytes(data);
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), Base64.encode(data));
        assertArrayEquals(data, Base64.decode(Base64.encode(data)));
    }

    @Test
    public void storedDataAesRoundTripNeedsTheSameKey() throws Exception {
        // The key is the 32-character hex MD5 of "key".
        String key = Md5.encode("key");
        String cipher = AESUtils.encrypt(key, "密码123");
        assertNotEquals("密码123", cipher);
        assertEquals("密码123", AESUtils.decrypt(key, cipher));
        // Under a different key, decrypt may throw or may return other text; either outcome
        // passes.
        try {
            String wrong = AESUtils.decrypt(Md5.encode("other"), cipher);
            assertNotEquals("密码123", wrong);
        } catch (Exception expected) {
            // a bad pad is the usual outcome of a wrong key
        }
    }

    @Test
    public void hostMapDecryptsWithTheFirst16KeyCharacters() throws Exception {
        String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQ";
        String hostMap = "{\"core-api.example\":\"127.0.0.1:8080\"}";
        // This builds what the server sends: AES in ECB mode with PKCS5 padding, keyed by the
        // first 16 characters as UTF-8 (16 bytes, an AES-128 key), then Base64-encoded.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pubKey.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
        String sent = java.util.Base64.getEncoder().encodeToString(cipher.doFinal(hostMap.getBytes(StandardCharsets.UTF_8)));
        assertEquals(hostMap, AESUtils.decryptECB(sent, pubKey.substring(0, 16)));
        // no host map sent, or one under another key: nothing to apply
        assertEquals("", AESUtils.decryptECB("", pubKey.substring(0, 16)));
        assertEquals("", AESUtils.decryptECB(sent, "0123456789abcdef"));
        assertEquals(32, AESUtils.generateKey32().length());
    }

    @Test
    public void rsaPasswordDecryptsWithTheServersPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key the block is 128 bytes, and PKCS#1 v1.5 padding takes 11 of them,
        // leaving 117 bytes of plain text.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // EncPass reads this static key: the Base64 of the X.509-encoded public key.
        EncRSA.setRSAKey(java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));

        // the longest piece the callers cut (117 characters) still fits one block
        StringBuilder sb = new StringBuilder();
        // The letters cycle a to z, so 117 characters are 117 UTF-8 bytes.
        for (int i = 0; i < 117; i++) {
            sb.append((char) ('a' + i % 26));
        }
        for (String plain : new String[]{"pass1234", sb.toString()}) {
            String hex = EncRSA.EncPass(plain);
            // 256 hex characters are the 128 bytes of one RSA block.
            assertEquals(256, hex.length());
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            // Hex.getKey turns the hex back into bytes; the private key must recover the UTF-8
            // text.
            assertEquals(plain, new String(cipher.doFinal(Hex.getKey(hex)), StandardCharsets.UTF_8));
        }
        try {
            // 118 bytes exceed the 117-byte limit, so encryption must throw.
            EncRSA.EncPass(sb.append('x').toString());
            fail("118 bytes exceed one RSA block");
        } catch (Exception expected) {
        }
        // Clearing the key makes EncPass throw, and it also leaves no key behind in the static
        // state.
        EncRSA.setRSAKey("");
        try {
            EncRSA.EncPass("pass1234");
            fail("no server key yet");
        } catch (Exception expected) {
        }
    }
}
