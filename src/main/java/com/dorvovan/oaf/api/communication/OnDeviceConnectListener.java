/*
 * Callbacks told when the device link comes up and goes down.
 */
package com.dorvovan.oaf.api.communication;

public interface OnDeviceConnectListener {
    void onDeviceConnected();

    void onDeviceDisConnected();
}
