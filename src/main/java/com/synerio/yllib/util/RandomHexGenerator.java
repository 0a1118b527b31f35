/*
 * Builds a string of len lowercase hex digits, each picked by java.util.Random from 0-9a-f. A len
 * of zero or less gives an empty string.
 */
package com.synerio.yllib.util;

import java.util.Random;

/**
 * 生成随机16进制数字串
 */
public class RandomHexGenerator {
    /**
     * 生成16进制随机数字符串
     *
     * @param len 生成字符串长度
     * @return 字符串
     */
    public static String randomHex(int len) {

        // 产生16进制随机串
        StringBuffer buf = new StringBuffer();
        Random random = new Random();

        for (int i = 0; i < len; i++) {
            buf.append("0123456789abcdef".charAt(random.nextInt(16)));
        }

        return buf.toString();
    }
}
