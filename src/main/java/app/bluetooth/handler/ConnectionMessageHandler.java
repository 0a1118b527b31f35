/*
 * Converts Handler messages into ConnectionCallback calls by their what code, so a subclass only
 * implements the callbacks and a sender posts a code, as BluetoothManager does with 2 and 3.
 */
package app.bluetooth.handler;

import app.bluetooth.callback.ConnectionCallback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

public abstract class ConnectionMessageHandler extends Handler implements ConnectionCallback {
    /**
     * 分发回调消息
     */
    @Override
    public void dispatchMessage(Message msg) {
        // Overriding dispatchMessage skips handleMessage and any posted Runnable; codes outside 1
        // to 7 are ignored.
        switch (msg.what) {
            case 4:
                this.onDisconnected();
                break;
            case 2:
                this.onConnected();
                break;
            case 3:
                this.onConnectFailed();
                break;
            case 1:
                // A code 1 message without a device is dropped.
                if (msg.obj != null) {
                    this.onConnectDevice((BluetoothDevice)msg.obj);
                }
                break;
            case 5:
                this.onShutdown();
                break;
            case 7:
                this.onDisconnecting();
                break;
            case 6:
                this.onConnecting();
                break;
        }
    }
}
