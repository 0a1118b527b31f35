package com.dalvonor.smartpos.sdk.basic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Query dates, written yyyyMMdd.
 */
public class DateUtil {
    public static final String PATTERN_DATE = "yyyyMMdd";

    public static Date parse(String date) {
        if (date == null || date.length() != PATTERN_DATE.length()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_DATE, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** True when both dates parse and the start is not after the end. */
    public static boolean isValidRange(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        return start != null && end != null && !start.after(end);
    }
}
