/*
 * Registers one scanned device in DeviceRegistry on its own thread, then refreshes the shared
 * BleDevice store from the registry's map.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;

import app.ble.device.DeviceRegistry;

public class ScanProcessThread extends Thread{
	
	public final BluetoothDevice device;

	public ScanProcessThread(BleScanCallback ble,BluetoothDevice device) {
		this.device = device;
	}
	
	@Override
	public void  run() {
		DeviceRegistry.addDevice(device);
		BleDevice.getStore().refresh(DeviceRegistry.getDeviceMap());
	}
}
