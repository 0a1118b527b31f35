/*
 * Collects discovered devices in one static map keyed by address; LinkedHashMap keeps
 * first-insertion order, and re-adding an address replaces its device without moving it.
 */
package app.ble.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceRegistry {
    static {
        BluetoothAdapter.getDefaultAdapter();
    }
    public static Map<String,BluetoothDevice> deviceMap = new LinkedHashMap<String,BluetoothDevice>();
    public static synchronized void addDevice(BluetoothDevice device) {
        deviceMap.put(device.getAddress(),device);
    }
    public static boolean clearDevices(){
        deviceMap.clear();
            return true;
    }

    public static Map<String,BluetoothDevice> getDeviceMap() {
        // Returns the live map, so callers see later adds and clears.
        return deviceMap;
    }
}
