/*
 * Stand-in for com.cylalix.device.b.c of the whty (TY) mPOS SDK (obfuscated vendor jar, not
 * served): the switch of its protocol trace.
 */
package com.cylalix.device.b;

public class c {
    static boolean trace;

    public static void a(boolean on) {
        trace = on;
    }
}
