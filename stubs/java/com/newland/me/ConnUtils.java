/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.me.ConnUtils).
 */
package com.newland.me;

public class ConnUtils {

    public static DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }
}
