package com.albeza.box.alipay;

/**
 * Debug log of the pay library, with its own switch (MyApplication sets allowD = false); the
 * lines go out through the app's LogUtils.
 */
public class LogUtils {
    private static final String TAG = "alipay";

    /**
     * This is public and mutable. When it is false, d() drops every line from this library.
     */
    public static boolean allowD = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (allowD) {
            com.albeza.shop_library.log.LogUtils.d(tag, msg);
        }
    }
}
