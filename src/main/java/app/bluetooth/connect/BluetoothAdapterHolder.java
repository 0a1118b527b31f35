package app.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bluetooth state kept in static fields for the whole process, so every caller shares the same
 * values.
 */
public class BluetoothAdapterHolder {
    /**
     * Null when the device has no Bluetooth adapter. stopDiscovery and startScan then return
     * false.
     */
    public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Keyed by hardware address, so a device found twice replaces its earlier entry but keeps its
     * first position in iteration order.
     */
    public static Map<String, BluetoothDevice> foundDevices = new LinkedHashMap<String, BluetoothDevice>();
    public static int state;
    public static boolean connecting = false;
    public static boolean connected = false;
    public static String currentAddress = null;
    public static int mode = 1;
    public static int pairMode = 1;

    public static void setPairMode(int newPairMode) {
        pairMode = newPairMode;
    }

    public static void addFoundDevice(BluetoothDevice device) {
        foundDevices.put(device.getAddress(), device);
    }

    public static void resetAddress(String address) {
    }

    public static void setConnecting(boolean isConnecting) {
        connecting = isConnecting;
    }

    public static boolean stopDiscovery() {
        if (adapter == null)
            return false;
        return adapter.cancelDiscovery();
    }

    public static int getPairMode() {
        return pairMode;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static Map<String, BluetoothDevice> getFoundDevices() {
        return foundDevices;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static boolean isStateOn() {
        return state == 1;
    }

    public static boolean isConnected() {
        return connecting;
    }

    public static boolean isDefaultMode() {
        return mode == 1;
    }

    public static boolean startScan() {
        // Cleared before the adapter checks, so the list is emptied even when the scan cannot
        // start.
        foundDevices.clear();
        if (adapter == null)
            return false;
        if (!adapter.isEnabled()) {
            return false;
        }
        return adapter.startDiscovery();
    }

}
