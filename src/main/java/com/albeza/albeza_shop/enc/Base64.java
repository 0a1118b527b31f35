package com.albeza.albeza_shop.enc;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (alphabet and pad in Shared), without line breaks. Runs on every Android
 * version the app supports, unlike java.util.Base64.
 */
public class Base64 {

    /** The text's UTF-8 bytes in Base64. */
    public static String encode(String data) {
        try {
            return encode(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(byte[] data) {
        // Four characters for every three bytes, rounded up. For example, 5 bytes give (7 / 3) * 4
        // = 8.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            // Missing bytes count as 0 and their characters become pads. One byte gives 2
            // characters and "==".
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            // 24 bits give four 6-bit indexes into the alphabet.
            int n = (b0 << 16) | (b1 << 8) | b2;
            sb.append(Shared.chars.charAt((n >> 18) & 63));
            sb.append(Shared.chars.charAt((n >> 12) & 63));
            sb.append(i + 1 < data.length ? Shared.chars.charAt((n >> 6) & 63) : Shared.pad);
            sb.append(i + 2 < data.length ? Shared.chars.charAt(n & 63) : Shared.pad);
        }
        return sb.toString();
    }

    /**
     * Decodes Base64 text; characters outside the alphabet (line breaks, spaces) are skipped and
     * decoding stops at the first pad.
     */
    public static byte[] decode(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            // Anything after the first pad is ignored, including a second Base64 text joined on.
            if (c == Shared.pad) {
                break;
            }
            int value = Shared.chars.indexOf(c);
            if (value < 0) {
                continue;
            }
            // Only the low bits of buffer are used, so bits shifted out of the int do no harm.
            buffer = (buffer << 6) | value;
            bits += 6;
            // A byte is written each time 8 bits are collected. Leftover bits are dropped, so
            // "QQ==" gives 12 bits and one byte.
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
