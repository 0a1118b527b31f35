package com.dalvonor.smartpos.sdk.core.payment.cp.common;

/** The card reader the user picked in the search list: its Bluetooth name and address. */
public class CPDeviceEvent {
    public String deviceName;
    public String deviceMac;

    /**
     * Both values are stored as given, with no check on either.
     */
    public CPDeviceEvent(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }
}
