package app.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Listener for scan and connection events. Only onConnectDevice carries data.
 */
public interface ConnectionCallback {

    void onShutdown();

    void onDisconnecting();

    void onConnecting();

    void onConnectDevice(BluetoothDevice device);

    void onConnected();

    void onDisconnected();

    void onConnectFailed();

}
