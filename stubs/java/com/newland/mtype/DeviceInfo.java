/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.DeviceInfo): what the reader
 * reports about itself. The unique SN is a list of parts, each a 2-character key, a 2-digit
 * length and the value.
 */
package com.newland.mtype;

import java.util.HashMap;

public class DeviceInfo {
    private final String sn;
    private final DeviceType pid;
    private final String appVer;
    private final String firmwareVer;
    private final boolean supportQuickPass;
    private String deviceUniqueSN;
    private boolean mainkeyLoaded;
    private boolean workingkeyLoaded;

    public DeviceInfo(String sn, DeviceType pid, String appVer, String firmwareVer, boolean supportQuickPass) {
        this.sn = sn;
        this.pid = pid;
        this.appVer = appVer;
        this.firmwareVer = firmwareVer;
        this.supportQuickPass = supportQuickPass;
    }

    public String getSN() {
        return sn;
    }

    public DeviceType getPID() {
        return pid;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public boolean isSupportQuickPass() {
        return supportQuickPass;
    }

    public boolean isSupportBlueTooth() {
        return true;
    }

    public boolean isSupportICCard() {
        return true;
    }

    public boolean isSupportMagCard() {
        return true;
    }

    public String getDeviceUniqueSN() {
        return deviceUniqueSN;
    }

    public HashMap<String, String> getDeviceUniqueSNParts(String uniqueSN) {
        HashMap<String, String> parts = new HashMap<String, String>();
        int i = 0;
        while (uniqueSN != null && i + 4 <= uniqueSN.length()) {
            String key = uniqueSN.substring(i, i + 2);
            int len = Integer.parseInt(uniqueSN.substring(i + 2, i + 4));
            if (i + 4 + len > uniqueSN.length()) {
                break;
            }
            parts.put(key, uniqueSN.substring(i + 4, i + 4 + len));
            i += 4 + len;
        }
        return parts;
    }

    public boolean isMainkeyLoaded() {
        return mainkeyLoaded;
    }

    public boolean isWorkingkeyLoaded() {
        return workingkeyLoaded;
    }
}
