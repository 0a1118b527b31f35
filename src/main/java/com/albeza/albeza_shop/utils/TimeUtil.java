package com.albeza.albeza_shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the screens show them and as the server sends them: times in milliseconds, or date
 * strings in the server's "yyyy-MM-dd HH:mm:ss" form (or its date part).
 */
public class TimeUtil {

    /**
     * Order matters. Parsing ignores trailing text, so "yyyy-MM-dd" tried first would accept a
     * full timestamp and lose its time.
     */
    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String getCurrentTime(String format) {
        // Locale.CHINA fixes the date text whatever the device locale; the time zone is the device
        // default.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    public static String longToString(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    /** Milliseconds of a date written in the given format; 0 when the text does not match it. */
    public static long stringToLong(String date, String format) {
        try {
            // Any failure, including a null date or a bad pattern, gives 0, which is also the
            // epoch itself.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A time in milliseconds (as text) as "yyyy-MM-dd"; empty or unreadable text gives "". */
    public static String longToYMDStr(String time) {
        try {
            // A null or non-numeric string gives "" instead of throwing.
            return longToString(Long.parseLong(time.trim()), "yyyy-MM-dd");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A server date string ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd") in another
     * format; text in none of these forms is returned as it is.
     */
    public static String dateStrToString(String dateStr, String format) {
        if (dateStr == null) {
            return "";
        }
        for (String serverFormat : SERVER_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(serverFormat, Locale.CHINA);
            // Strict parsing rejects a day like "2024-02-30" instead of rolling it into March.
            parser.setLenient(false);
            try {
                Date date = parser.parse(dateStr.trim());
                return new SimpleDateFormat(format, Locale.CHINA).format(date);
            } catch (ParseException ignored) {
            }
        }
        return dateStr;
    }

    /** Whether two times fall on the same calendar day in the given time zone. */
    public static boolean isSameDay(long time1, long time2, TimeZone timeZone) {
        // Year and day-of-year are both compared, so 1 January of two different years does not
        // match.
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
