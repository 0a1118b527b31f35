/*
 * Holds four device strings (encryption number, model, serial number and type) as a plain mutable
 * bean. Any field not set stays null. Both callback interfaces take one of these in
 * onReceiveTwentyOneInfo, so a whole set of device details arrives as one object.
 */
package com.jaltevo.pos;

public class DeviceTwentyOneEntity {
    private String DeviceEncryptNum;
    private String DeviceModel;
    private String DeviceSerialNum;
    private String DeviceType;

    public String getDeviceEncryptNum() {
        return DeviceEncryptNum;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getDeviceSerialNum() {
        return DeviceSerialNum;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceEncryptNum(String deviceEncryptNum) {
        DeviceEncryptNum = deviceEncryptNum;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        DeviceSerialNum = deviceSerialNum;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }
}
