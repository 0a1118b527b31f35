// Stand-in for Baidu's BDLocation (com.baidu.lbsyun location SDK, not served by any registry): one
// position fix, in the coordinate system the client's option asked for, and its address when asked.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address line, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }
}
