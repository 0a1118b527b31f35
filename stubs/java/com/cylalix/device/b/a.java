/*
 * Stand-in for com.cylalix.device.b.a of the whty (TY) mPOS SDK (obfuscated vendor jar, not
 * served): its log switches.
 */
package com.cylalix.device.b;

public class a {
    static boolean logDebug, logData, logFile;

    public static void a(boolean debug, boolean data, boolean file) {
        logDebug = debug;
        logData = data;
        logFile = file;
    }
}
