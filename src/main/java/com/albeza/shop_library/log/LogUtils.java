package com.albeza.shop_library.log;

import android.util.Log;

/**
 * Debug logging on android.util.Log that the application can switch off as a whole
 * (MyApplication calls setIsShowLog(false)).
 */
public class LogUtils {

    /**
     * d(msg) uses this tag; filter logcat by it.
     */
    private static final String TAG = "albeza_shop";

    private static boolean isShowLog = true;

    public static void setIsShowLog(boolean showLog) {
        isShowLog = showLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The flag is read on every call, so setIsShowLog takes effect at once.
        if (isShowLog) {
            // Log refuses a null message, so a null value is logged as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
