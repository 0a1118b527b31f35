package com.welvarex.ui.util;

import android.util.Log;

/**
 * SDK 日志（cn.welvarex 与 com.welvarex 共用）
 */
public class LFLog {
    private static final String TAG = "LFLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Logs the parts joined by spaces under the given tag.
     */
    public static void i(String tag, Object... parts) {
        // Parts are joined with single spaces. A null part prints as "null", and no parts log an
        // empty line.
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.i(tag, sb.toString());
    }
}
