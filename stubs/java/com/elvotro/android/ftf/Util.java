// Stand-in for com.elvotro.android.ftf.Util of the Elvotro reader SDK (vendor jar, not served):
// the hex, binary-string and date helpers that the app and com.jaltevo.pos call.
package com.elvotro.android.ftf;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex of len bytes from offset. */
    public static String BinToHex(byte[] data, int offset, int len) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** Upper-case hex of the whole array; an absent field gives "". */
    public static String BinToHex(byte[] data) {
        return data == null ? "" : BinToHex(data, 0, data.length);
    }

    /** Bytes of a hex string (two digits a byte). */
    public static byte[] HexToBin(String hex) {
        return hexStringToByteArray(hex);
    }

    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null) {
            return null;
        }
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /** Value of a string of '0' and '1' digits, e.g. "00100000" gives 0x20. */
    public static int binaryStr2Byte(String bits) {
        return Integer.parseInt(bits, 2);
    }

    /** Today as yyMMdd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyMMdd").format(new Date());
    }

    /** Now as HHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }
}
