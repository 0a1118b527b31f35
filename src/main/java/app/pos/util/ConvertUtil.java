/*
 * Converts yuan amounts to integer cents and to fixed-width device strings, and converts hex text
 * to bytes.
 */
package app.pos.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 格式转换工具类
 */
public class ConvertUtil {

    /**
     * 传进来的是元转成分
     */
    public static int toCents(double yuan){
        // Formatting with US symbols keeps a dot as the decimal separator so Double.valueOf can
        // parse the result. Math.round then absorbs binary error: 0.29*100 is 28.999999999999996
        // and rounds to 29.
        DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(java.util.Locale.US));
        yuan = Double.valueOf(format.format(yuan));
        // The scaled value is rounded to the nearest cent; values above
        // about 21 million yuan overflow int.
        return (int)Math.round(yuan*100);
    }
    public static String toCentsString(double yuan){
        DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(java.util.Locale.US));
        yuan = Double.valueOf(format.format(yuan));
        return (int)Math.round(yuan*100)+"";
    }


    /**
     * 元转成设备使用的12位分金额，如 1.5 得 "000000000150"
     */
    public static String toDeviceAmount(double yuan){
        return String.format(java.util.Locale.US, "%012d", toCents(yuan));
    }

    /**
     * 将十六进制字符串转换成byte数组
     */
    public static byte[] hexToBytes(String s) {
        // Two hex characters make one byte, high digit first, so "0aFF" gives {0x0A, (byte) 0xFF}.
        // An odd trailing character is ignored.
        byte[] buf = new byte[s.length() / 2];
        for (int i = 0,j =0; j < buf.length; j++) {
            buf[j] = (byte) ((hexCharToInt(s.charAt(i++)) << 4) | hexCharToInt(s.charAt(i++)));
        }
        return buf;
    }

    /**
     * Characters are not validated, and the & 15 mask keeps every result between 0 and 15.
     */
    public static int hexCharToInt(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 15;
        if (c >= 'A')
            return (c - 'A' + 10) & 15;
        else
            return (c - '0') & 15;
    }
}
