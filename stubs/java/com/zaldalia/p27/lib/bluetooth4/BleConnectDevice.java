// Stand-in for com.zaldalia.p27.lib.bluetooth4.BleConnectDevice of the P27 reader SDK (BLE link;
// vendor jar, not served). BLE readers are not served by this stand-in: a scan ends at once
// (action 9), a connect fails (action 10, status 102) and no data is exchanged.
package com.zaldalia.p27.lib.bluetooth4;

import android.content.Context;

import java.util.List;

public class BleConnectDevice {

    private DcBleListener listener;

    public BleConnectDevice(Context context) {
    }

    public void setDcBleListener(DcBleListener listener) {
        this.listener = listener;
    }

    public void startScan(List<String> uuids, long timeout) {
        if (listener != null) {
            listener.onComplete(new DcBle(9, 0, "scan stopped", null));
        }
    }

    public void stopScan() {
    }

    public void connect(String address) {
        if (listener != null) {
            listener.onComplete(new DcBle(10, 102, "BLE not available", address));
        }
    }

    public void disConnect(String address) {
    }

    public byte[] sendData(byte[] data, int timeout) {
        return null;
    }
}
