/*
 * Process-wide Bluetooth state held in static fields only, so every caller shares one copy: the
 * default adapter, devices found by the current scan keyed by address, connection flags, the
 * address being connected and connection settings. startScan empties the found map before it asks
 * the adapter to discover, addFoundDevice refills it as results arrive, and stopDiscovery cancels
 * that scan. init rereads the adapter and the enabled flag, and isReady calls init on every query,
 * so it reflects the adapter as it is now.
 */
package app.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class BluetoothAdapterHolder {
    public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * LinkedHashMap keeps devices in discovery order; a device found again under the same address
     * replaces its value in place without moving its position.
     */
    public static Map<String, BluetoothDevice> foundDevices = new LinkedHashMap<String, BluetoothDevice>();
    public static int state;
    public static boolean connecting = false;
    public static boolean connected = false;
    /**
     * Address of the device being connected; ACL broadcasts from other addresses are ignored.
     */
    public static String deviceAddress = null;
    public static int mode = 1;
    public static int pairMode = 1;
    public static boolean enabled = false;
    // 低4位为连接方式，高位为rfcomm信道，0表示未指定
    public static int config = 0;
    public static BluetoothDevice device = null;
    public static int volume = 0;
    public static int timeout = 0;
    public static int retryCount = 0;
    public static boolean initScan = false;
    public static boolean showDialog = false;
    public static boolean showToast = false;

    /**
     * Rereads the default adapter each time, so enabled is false both when the phone has no
     * Bluetooth adapter (null) and when the adapter is switched off.
     */
    public static void init() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        enabled = adapter != null && adapter.isEnabled();
    }

    /**
     * Clears the scan results and the picked device; the address and the connecting flag stay.
     */
    public static void reset() {
        foundDevices.clear();
        device = null;
    }

    public static boolean isReady() {
        init();
        return enabled;
    }

    public static boolean needsScan() {
        return initScan;
    }

    public static int getConfig() {
        return config;
    }

    public static void setConfig(int newConfig) {
        config = newConfig;
    }

    public static BluetoothDevice getDevice() {
        return device;
    }

    public static void setDevice(BluetoothDevice newDevice) {
        device = newDevice;
    }

    public static int getVolume() {
        return volume;
    }

    public static void setVolume(int newVolume) {
        volume = newVolume;
    }

    public static boolean isShowDialog() {
        return showDialog;
    }

    public static boolean isShowToast() {
        return showToast;
    }

    public static void setInitScan(boolean newInitScan) {
        initScan = newInitScan;
    }

    public static void setRetryCount(int newRetryCount) {
        retryCount = newRetryCount;
    }

    public static void setTimeout(int newTimeout) {
        timeout = newTimeout;
    }

    public static void setDeviceAddress(String address) {
        deviceAddress = address;
    }

    public static void setPairMode(int newPairMode) {
        pairMode = newPairMode;
    }

    /**
     * Keyed by address, so repeated discovery results for one device collapse into a single entry.
     */
    public static void addFoundDevice(BluetoothDevice device) {
        foundDevices.put(device.getAddress(), device);
    }

    public static void resetAddress(String address) {
    }

    public static void setConnecting(boolean isConnecting) {
        connecting = isConnecting;
    }

    /**
     * With no adapter it returns false without calling anything; otherwise it returns what
     * cancelDiscovery reports.
     */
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

    /**
     * state changes only through setState; BluetoothState runs its on-checks through this method,
     * so each of them tests for the value 1.
     */
    public static boolean isStateOn() {
        return state == 1;
    }

    public static boolean isConnected() {
        return connecting;
    }

    public static boolean isDefaultMode() {
        return mode == 1;
    }

    /**
     * The old results are cleared first, even when it then returns false because the adapter is
     * missing or off, so a failed start still leaves the found map empty.
     */
    public static boolean startScan() {
        foundDevices.clear();
        if (adapter == null)
            return false;
        if (!adapter.isEnabled()) {
            return false;
        }
        return adapter.startDiscovery();
    }

}
