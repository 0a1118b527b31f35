/*
 * Turns system Bluetooth broadcasts into handler messages and shared-state updates. BluetoothState
 * registers it with its own handler. The flag it sets, BluetoothState.connected, is what the
 * confirm-button wait loop in BluetoothState polls, so a missed ACL broadcast shows up there as
 * the eight-second failure. A disconnect of the tracked device and the adapter turning off both
 * clear the tracked address and call BluetoothConnector.disconnect.
 */
package app.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import bluetooth.link.BluetoothConnector;

/**
 * Routes system Bluetooth broadcasts. Found devices go to the handler as message 1. ACL connect
 * and disconnect broadcasts only take effect when they come from
 * BluetoothAdapterHolder.deviceAddress.
 */
public class BluetoothReceiver extends BroadcastReceiver {
    public Handler handler = null;

    public BluetoothReceiver(Handler handler) {
        this.handler = handler;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Logs each extra of the incoming intent under its own key name, which shows the raw
        // broadcast content.
        Object[] lstName = bundle.keySet().toArray();
        for (int i = 0; i < lstName.length; i++) {
            String keyName = lstName[i].toString();
            Log.d(keyName, String.valueOf(bundle.get(keyName)));
        }

        // 处理发现的蓝牙设备
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The device object is the message payload, so the handler reads it from the message's
            // obj.
            handler.obtainMessage(1, device).sendToTarget();
        }
        // 连接的广播
        else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (btDevice == null)
                return;
            String btAddress = btDevice.getAddress();
            String btName = btDevice.getName();
            System.out.println("connect:btName = " + btName + "  btAddress = "
                    + btAddress);
            String currentBtAddress = BluetoothAdapterHolder.deviceAddress;
            // Only the address stored before connecting counts; while that address is null, every
            // ACL connect is logged and ignored.
            if (currentBtAddress != null && currentBtAddress.equals(btAddress)) {
                BluetoothState.connected = true;
            } else {
                System.out.println("receive connected broadcast from other device");
                System.out.println("currentBtAddress = " + currentBtAddress
                        + " btAddress = " + btAddress);
            }
        }
        // 断开连接的广播
        else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (btDevice == null)
                return;
            String btAddress = btDevice.getAddress();
            String btName = btDevice.getName();
            System.out.println("disconnect:btName = " + btName + "  btAddress = "
                    + btAddress);
            String currentBtAddress = BluetoothAdapterHolder.deviceAddress;
            if (currentBtAddress != null && currentBtAddress.equals(btAddress)) {
                // connected and the address are cleared before the disconnect call, so later
                // broadcasts from this device are ignored and the wait loop sees no link; message
                // 4 is posted only for the tracked device.
                BluetoothState.connected = false;
                handler.obtainMessage(4).sendToTarget();
                BluetoothAdapterHolder.deviceAddress = null;
                BluetoothConnector.disconnect();
            } else {
                System.out.println("receive disconnected broadcast from other device");
                System.out.println("currentBtAddress = " + currentBtAddress
                        + " btAddress = " + btAddress);
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // State不可用
            if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                BluetoothState.connected = false;
                BluetoothAdapterHolder.connected = false;
                BluetoothAdapterHolder.deviceAddress = null;
                BluetoothConnector.disconnect();
            }

        }
    }
}
