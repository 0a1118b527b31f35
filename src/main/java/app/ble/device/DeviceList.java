/*
 * Merges scanned address-to-device maps into a shared, append-only list of entries. refresh locks
 * the instance and hands the map to syncDevices, which uses indexOf to find an existing entry by
 * address.
 */
package app.ble.device;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Map;

/**
 * Note：只能增，不能删，不能改
 */
public class DeviceList {

    /**
     * Static, yet each constructor call replaces it with a new empty list for all users; it is
     * null until the first construction.
     */
    public static ArrayList<DeviceEntry> deviceEntries = null;

    public DeviceList(){
        deviceEntries = new ArrayList<DeviceEntry>();
    }


    public final int indexOf(String address, ArrayList<DeviceEntry> entries){
        int i=0;
        while(i<entries.size()){
            if(entries.get(i).getAddress().equals(address)){
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * 将扫描到的设备合并到列表中：新地址则添加，已有地址则更新其设备
     */
    public synchronized void refresh(Map<String,BluetoothDevice> deviceMap) {
        syncDevices(deviceMap);
    }


    public void syncDevices(Map<String,BluetoothDevice> devices) {
        // Copies the keys first so the loop walks a fixed snapshot of addresses.
        String[] addresses = devices.keySet().toArray(new String[0]);
        for(String a:addresses) {
            BluetoothDevice device = devices.get(a);
            if(device == null) continue;
            String name = device.getName();
            String address  = device.getAddress();
            DeviceEntry deviceEntry = new DeviceEntry(name, address,device);
            if (address!=null && device != null) {
                int index = indexOf(address, deviceEntries);
                // A new address appends an entry; a known address keeps its first name and is
                // passed to attachDevice only when the scanned name is non-null.
                if (index < 0) {
                    deviceEntries.add(deviceEntry);
                } else if (name != null) // 不要替换name
                    deviceEntries.get(index).attachDevice(device);
            }
        }
    }

}
