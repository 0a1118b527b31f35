package com.dorvovan.oaf.api.display;

import com.dorvovan.common.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Turns lines for the screen into the request data: the timeout (one byte), the line count (one
 * byte), then per line its number, its mode (0 positive, 1 negative), its alignment (0 left,
 * 1 centre, 2 right), a two-byte BCD length and the GBK text.
 */
public class MultiLineTransBytes {

    public static byte[] toBytes(DisPlayContentList content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low byte, so the timeout and the line count each take one
        // byte.
        out.write(content.getTimeOut());
        out.write(content.getContents().size());
        for (DisplayContentEntity line : content.getContents()) {
            byte[] text;
            try {
                // If GBK is unsupported, the platform default charset is used instead.
                text = line.getContent().getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                text = line.getContent().getBytes();
            }
            out.write(line.getLine());
            out.write(line.getDisplayMode().ordinal());
            out.write(line.getDisplayDirect().ordinal());
            // The length counts encoded bytes, not characters. Two Chinese characters in GBK count
            // as 4.
            byte[] len = ByteUtils.int2BCDByteArray(text.length);
            out.write(len, 0, 2);
            out.write(text, 0, text.length);
        }
        return out.toByteArray();
    }
}
