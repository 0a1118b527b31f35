package com.albeza.box.alipay;

/**
 * The current time in a given format, for order and sequence numbers (hands on to the app's utils.TimeUtil).
 */
public class TimeUtil {

    /**
     * The format rules are those of utils.TimeUtil.getCurrentTime.
     */
    public static String getCurrentTime(String format) {
        return com.albeza.albeza_shop.utils.TimeUtil.getCurrentTime(format);
    }
}
