/*
 * Scan callbacks: a Bluetooth device that was found, or why scanning failed.
 */
package com.dorvovan.oaf.api.communication;

import android.bluetooth.BluetoothDevice;

public interface OnDeviceScannerListener {
    void onScannerResult(BluetoothDevice bluetoothDevice);

    void onScanFailed(ScanFailEnum scanFailEnum);
}
