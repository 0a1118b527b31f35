/*
 * One row of the device picker: toString shows the name, the address matches rediscovered devices,
 * and the BluetoothDevice is swapped when the same address is found again.
 */
package app.bluetooth.connect;

import android.bluetooth.BluetoothDevice;

public class DeviceItem {
	public String name = "";
	public String address = "";
	public BluetoothDevice device = null;

	public DeviceItem(String name, String address,
			BluetoothDevice device) {
		this.name = name;
		this.address = address;
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return this.name;
	}
}
