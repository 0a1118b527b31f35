// Stand-in for Baidu's LocationClientOption (com.baidu.lbsyun location SDK, not served by any
// registry): the settings of a LocationClient. The client uses the address, coordinate type, scan
// span, GPS and simulated-GPS settings; the others are kept only as given.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean isNeedAddress;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException;
    int wifiCacheTimeOut;
    boolean enableSimulateGps;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** "bd09ll" (Baidu), "gcj02" (the default) or "wgs84" (as the device gives it). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 0: one fix; 1000 ms or more: a fix every that many ms until stop. */
    public void setScanSpan(int scanSpan) {
        // Any span is stored as given in this stub; Baidu's client takes spans under 1000 ms as a
        // single fix.
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    /** false: fixes from a mock location provider are dropped. */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
