package com.albeza.box.alipay;

import android.util.Log;

/**
 * Debug log of the pay library; MyApplication turns it off with allowD = false.
 */
public class LogUtils {
    private static final String TAG = "alipay";

    public static boolean allowD = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (allowD) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
