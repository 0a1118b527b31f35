// Stand-in for com.zaldalia.p27.lib.util.DCCharUtils of the P27 reader SDK (vendor jar, not
// served): the byte/char/hex conversions, money formatting, LRC check, TLV split and logging that
// com.zaldalia.p27.lib.model.BlueManager calls.
package com.zaldalia.p27.lib.util;

import android.util.Log;

import com.zaldalia.p27.lib.model.TLVModel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

public class DCCharUtils {

    /** Each char's low byte. */
    public static byte[] StringToByteArray(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    /** Each byte as an unsigned char. */
    public static char[] ByteToCharArray(byte[] b) {
        char[] c = new char[b.length];
        for (int i = 0; i < b.length; i++) {
            c[i] = byte2char(b[i]);
        }
        return c;
    }

    public static char byte2char(byte b) {
        return (char) (b & 0xFF);
    }

    /** Upper-case hex of the bytes; "" for null. */
    public static String showResult16Str(byte[] b) {
        return com.dorvovan.common.ByteUtils.byteArray2HexString(b);
    }

    public static byte[] hexString2ByteArray(String hex) {
        return com.dorvovan.common.ByteUtils.hexString2ByteArray(hex);
    }

    /** A number written in base "from" rewritten in base "to" (upper case). */
    public static String bigIntegerConversion(int from, int to, String number) {
        return new BigInteger(number, from).toString(to).toUpperCase();
    }

    /** True when the XOR of all chars (data, ETX and LRC) is 0. */
    public static boolean checkOutStr_XOR(String s) {
        int x = 0;
        for (int i = 0; i < s.length(); i++) {
            x ^= s.charAt(i);
        }
        return (x & 0xFF) == 0;
    }

    /** An amount in yuan ("12.5") as 12 digits of fen ("000000001250"). */
    public static String dealMoneyStr(String money) {
        String fen = new BigDecimal(money.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        StringBuilder sb = new StringBuilder();
        for (int i = fen.length(); i < 12; i++) {
            sb.append('0');
        }
        return sb.append(fen).toString();
    }

    /**
     * Splits BER-TLV bytes: a tag of one byte, or two when the low five bits of the first are all
     * set; a length of one byte, or 81/82 followed by one/two length bytes.
     */
    public static ArrayList<TLVModel> praseTLVStr(byte[] data) {
        ArrayList<TLVModel> list = new ArrayList<TLVModel>();
        if (data == null) {
            return list;
        }
        int i = 0;
        while (i < data.length) {
            char tag = byte2char(data[i]);
            char tag2 = 0;
            int tLen = 1;
            if ((data[i] & 0x1F) == 0x1F && i + 1 < data.length) {
                tag2 = byte2char(data[i + 1]);
                tLen = 2;
            }
            i += tLen;
            if (i >= data.length) {
                break;
            }
            int len = data[i] & 0xFF;
            i++;
            if (len == 0x81 && i < data.length) {
                len = data[i] & 0xFF;
                i++;
            } else if (len == 0x82 && i + 1 < data.length) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            int end = Math.min(data.length, i + len);
            byte[] v = new byte[end - i];
            System.arraycopy(data, i, v, 0, v.length);
            list.add(new TLVModel(tLen, tag, tag2, len, showResult16Str(v)));
            i = end;
        }
        return list;
    }

    public static void showLogD(String tag, String msg) {
        if (DcConstant.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void showLogI(String tag, String msg) {
        if (DcConstant.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void showLogW(String tag, String msg) {
        if (DcConstant.isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
