/*
 * Stand-in for the logger of the XGD (dorvovan) mPOS SDK jar: "{}" placeholders are filled
 * with the arguments in order.
 */
package com.dorvovan.common;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "oaf";

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(msg, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(msg.substring(from)).toString();
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }
}
