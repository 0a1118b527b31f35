package com.albeza.box.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time in a given format, for order and sequence numbers.
 */
public class TimeUtil {

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }
}
