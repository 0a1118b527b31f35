/*
 * Converts between byte arrays, hex text and strings. bytesToHex writes lowercase, while
 * stringToHex writes uppercase from HEX_DIGITS. hexToString looks characters up in that same
 * uppercase table, so only uppercase input decodes as intended. stringToHex and hexToString use
 * the platform default charset.
 */
package device.protocol;

import java.io.ByteArrayOutputStream;

public class HexUtil {
    public static String HEX_DIGITS = "0123456789ABCDEF";
    public HexUtil() {
        super();
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            byte[] arr = bytes;
            int len = bytes.length;

            for(int i = 0; i < len; ++i) {
                byte tempByte = arr[i];
                if ((tempByte & 255) < 16) {
                    sb.append('0');
                }

                sb.append(Integer.toHexString(tempByte & 255));
            }

            return sb.toString();
        }
    }

    /**
     * Returns null for null, empty or odd-length input; a pair that is not hex makes parseInt
     * throw NumberFormatException.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr != null && hexStr.length() != 0 && hexStr.length() % 2 == 0) {
            byte[] bytes = new byte[hexStr.length() / 2];
            StringBuffer buffer = new StringBuffer(hexStr);

            for(int i = 0; i < buffer.length() - 1; i += 2) {
                String hex = hexStr.substring(i, i + 2);
                bytes[i / 2] = (byte)Integer.parseInt(hex, 16);
            }

            return bytes;
        } else {
            return null;
        }
    }
    //字符转十六进制码
    public static String stringToHex(String str) {
        int i = 0;
        byte[] b = str.getBytes();
        StringBuilder sb = new StringBuilder(b.length * 2);
        for(i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS.charAt((b[i]&0xf0) >> 4));
            sb.append(HEX_DIGITS.charAt((b[i]&0x0f) >> 0));
        }
        return sb.toString();
    }

    /**
     * Each pair of characters becomes one byte, so "4142" gives "AB"; an odd length throws
     * StringIndexOutOfBoundsException at charAt(i + 1).
     */
    public static String hexToString(String hex) {
        int i = 0;
        ByteArrayOutputStream baos=new ByteArrayOutputStream(hex.length()/2);
        //将每2位16进制整数组装成一个字节
        for(i=0; i<hex.length(); i+=2) {
            baos.write((HEX_DIGITS.indexOf(hex.charAt(i))<<4)| (HEX_DIGITS.indexOf(hex.charAt(i+1))));
        }
        return new String(baos.toByteArray());

    }
}
