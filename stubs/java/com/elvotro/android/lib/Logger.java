// Stand-in for com.elvotro.android.lib.Logger of the Elvotro reader SDK (vendor jar, not served):
// a per-class logger over android.util.Log that can be switched off.
package com.elvotro.android.lib;

import android.util.Log;

public class Logger {

    private static boolean debug = true;
    private final String tag;

    private Logger(Class<?> cls) {
        tag = cls.getSimpleName();
    }

    public static Logger getInstance(Class<?> cls) {
        return new Logger(cls);
    }

    /** Switches the SDK's logging on or off for every logger. */
    public void setDebug(boolean on) {
        debug = on;
    }

    public void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void error(String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
