package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date formats of the record and query screens: query ranges go out as milliseconds and come
 * back as dates, server dates are shown in other forms.
 */
public class TimeUtilTest {

    /**
     * Wall-clock time in the default time zone. The month is 1-based here and shifted for
     * Calendar. clear() zeroes the seconds and milliseconds.
     */
    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void queryRangeRoundTrip() {
        long start = TimeUtil.stringToLong("2021-03-04 05:06", "yyyy-MM-dd HH:mm");
        // Parsing uses the same default time zone as millis(), so the two agree.
        assertEquals(millis(2021, 3, 4, 5, 6), start);
        assertEquals("2021-03-04 05:06", TimeUtil.longToString(start, "yyyy-MM-dd HH:mm"));
        // the query screen hands the range on as text in milliseconds
        assertEquals("2021-03-04", TimeUtil.longToYMDStr(String.valueOf(start)));
        assertEquals("", TimeUtil.longToYMDStr(""));
        // a date in another form than asked counts as no date
        assertEquals(0L, TimeUtil.stringToLong("2021/03/04", "yyyy-MM-dd"));
    }

    @Test
    public void serverDatesInOtherForms() {
        // The output pattern drops the seconds of the input.
        assertEquals("2020年12月31日", TimeUtil.dateStrToString("2020-12-31 23:59:58", "yyyy年MM月dd日"));
        assertEquals("12-31", TimeUtil.dateStrToString("2020-12-31", "MM-dd"));
        assertEquals("2020-12-31 23:59", TimeUtil.dateStrToString("2020-12-31 23:59", "yyyy-MM-dd HH:mm"));
        // Text that doesn't parse comes back unchanged.
        assertEquals("unknown", TimeUtil.dateStrToString("unknown", "MM-dd"));
        // Parsing with the Chinese pattern and formatting with another must keep the day.
        assertEquals("12/31", TimeUtil.longToString(
                TimeUtil.stringToLong("2020年12月31日", "yyyy年MM月dd日"), "MM/dd"));
    }

    @Test
    public void sameDayDependsOnTheTimeZone() {
        TimeZone shanghai = TimeZone.getTimeZone("Asia/Shanghai");
        // 2021-01-01 15:30 and 16:30 UTC: the same day in UTC, either side of midnight in Shanghai
        long a = 1609515000000L;
        // Shanghai is UTC+8, so a is 23:30 on Jan 1 there and b is 00:30 on Jan 2.
        long b = a + 3600_000L;
        assertTrue(TimeUtil.isSameDay(a, b, TimeZone.getTimeZone("UTC")));
        assertFalse(TimeUtil.isSameDay(a, b, shanghai));
    }
}
