/*
 * Stand-in for com.cylalix.f.c of the whty (TY) mPOS Bluetooth SDK (obfuscated vendor jar, not
 * served): the event callback the device API reports to. Members as DeviceControllerImpl (whty)
 * implements them.
 */
package com.cylalix.f;

import java.util.HashMap;

public interface c {
    /** connection state changed (true: connected). */
    void a(boolean connected);

    void b(boolean done);

    void a(HashMap result);

    void b(HashMap result);

    void c(HashMap result);

    void d(HashMap result);

    void a(byte[] data);

    void a(boolean[] keyResults);
}
