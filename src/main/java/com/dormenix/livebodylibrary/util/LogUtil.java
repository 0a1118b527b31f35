package com.dormenix.livebodylibrary.util;

import android.util.Log;

/**
 * All messages share one tag, so they can be filtered together.
 */
public class LogUtil {
    private static final String TAG = "DormeNixLivebody";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
