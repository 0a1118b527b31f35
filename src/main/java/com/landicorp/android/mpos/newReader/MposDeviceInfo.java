/*
 * Holds device details read from the reader as a plain mutable bean: serial numbers, Bluetooth
 * address, software versions, battery level and terminal model.
 */
package com.landicorp.android.mpos.newReader;

public class MposDeviceInfo {
    // 机身序列号
    private String CSN;
    // 设备SN
    private String LandiSn;
    // 蓝牙地址
    private String BtMac;
    // App版本
    private String userVer;
    // boot版本
    private String bootVer;
    // 底层版本
    private String ctrlVer;
    //设备电量
    private int batteryLevel;
    //终端型号
    private String devType;

    public String getCSN() {
        return CSN;
    }

    /**
     * The parameter cSN differs from the field CSN only in letter case, so the assignment needs no
     * this.
     */
    public void setCSN(String cSN) {
        CSN = cSN;
    }

    public String getLandiSn() {
        return LandiSn;
    }

    public void setLandiSn(String landiSn) {
        LandiSn = landiSn;
    }

    public String getBtMac() {
        return BtMac;
    }

    public void setBtMac(String btMac) {
        BtMac = btMac;
    }

    public String getUserVer() {
        return userVer;
    }

    public void setUserVer(String userVer) {
        this.userVer = userVer;
    }

    public String getBootVer() {
        return bootVer;
    }

    public void setBootVer(String bootVer) {
        this.bootVer = bootVer;
    }

    public String getCtrlVer() {
        return ctrlVer;
    }

    public void setCtrlVer(String ctrlVer) {
        this.ctrlVer = ctrlVer;
    }

    /**
     * Reads the field batteryLevel, whose name differs from the accessor's. As an int it starts at
     * 0, so an unset level reads the same as an empty battery.
     */
    public int getBatteryPercent() {
        return batteryLevel;
    }

    public void setBatteryPercent(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getDevType() {
        return devType;
    }
    
     /**
      * setDevTyoe is the only setter for devType, and getDevType reads the value back.
      */
     public void setDevTyoe(String str){
        this.devType = str;
    }
}
