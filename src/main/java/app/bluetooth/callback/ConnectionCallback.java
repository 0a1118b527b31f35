package app.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Listener for scan and connection events. Only onDeviceFound carries data.
 */
public interface ConnectionCallback {

    void onScanStart();

    void onScanFinish();

    void onConnecting();

    void onDeviceFound(BluetoothDevice device);

    void onConnected();

    void onDisconnected();

    void onError();

}
