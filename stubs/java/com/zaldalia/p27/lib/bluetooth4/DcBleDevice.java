// Stand-in for com.zaldalia.p27.lib.bluetooth4.DcBleDevice of the P27 reader SDK (vendor jar, not
// served): a found or connected reader.
package com.zaldalia.p27.lib.bluetooth4;

public class DcBleDevice {

    private final String deviceName;
    private final String address;

    public DcBleDevice(String deviceName, String address, String uuid) {
        this.deviceName = deviceName;
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }
}
