/*
 * Static string helpers for padded amounts and hex text.
 */
package com.albeza.box.alipay;

import android.text.TextUtils;

public class DeviceUtil {

	public static final String defaultPd = "FFFFFFFFFFFFFFFF";

	/**
	 * 金额左边补0到12位
	 */
	public static String getFormatMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			return "";
		}
		// For 1234 fillNum is 8 and the result is 000000001234; longer input makes fillNum
		// negative and is returned unchanged.
		int fillNum = 12 - money.length();
		for (int i = 0; i < fillNum; i++) {
			money = "0" + money;
		}
		return money;
	}
	
	/**
	 * 字符串转换成十六进制字符串
	 */
	public static String convertStringToHex(String s) {

		char[] chars = s.toCharArray();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			// Digits are not zero-padded: AB gives 4142, but a newline (10) gives just a.
			hex.append(Integer.toHexString((int) chars[i]));
		}
		LogUtils.d("sb.toString()=" + hex.toString());
		return hex.toString().toUpperCase();
	}

	/**
	 * 非空时在末尾追加一个空格
	 */
	public static String formateString(String value) {
		if (TextUtils.isEmpty(value)) {
			return ""; // 判断value是否为空 为空的话直接返回空
		}
		return value + " ";

	}
}
