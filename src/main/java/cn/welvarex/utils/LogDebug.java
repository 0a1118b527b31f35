/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package cn.welvarex.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogDebug {
    private static final String TAG = "LogDebug";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
