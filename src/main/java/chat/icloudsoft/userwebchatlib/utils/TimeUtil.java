/*
 * Converts between time text and epoch milliseconds using the device's default locale and time
 * zone.
 */
package chat.icloudsoft.userwebchatlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {
    /** 按格式把时间文字转成毫秒；已是毫秒数的文字原样返回，无法解析时为 0 */
    public static long stringToLong(String time, String format) {
        if (time == null) {
            return 0;
        }
        // Text made only of digits is already taken as milliseconds, so "1500" returns 1500. A
        // digit string too long for a long throws NumberFormatException.
        if (time.matches("[0-9]+")) {
            return Long.parseLong(time);
        }
        try {
            // Unparseable text returns 0. The formatter is built anew on each call.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 消息列表里显示的时间 */
    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
