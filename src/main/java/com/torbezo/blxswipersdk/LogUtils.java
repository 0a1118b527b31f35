package com.torbezo.blxswipersdk;

import android.util.Log;

/**
 * Log helpers of the reader SDK.
 */
class LogUtils {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs the name of the method that calls it.
     */
    static void logFunc(String tag) {
        // Index 2 holds only when logFunc is called directly; calling it through another helper
        // logs that helper's name.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] logFunc, [2] the caller
        Log.d(tag, stack.length > 2 ? stack[2].getMethodName() : "?");
    }
}
