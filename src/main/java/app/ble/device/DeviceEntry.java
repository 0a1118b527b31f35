/*
 * Holds a scanned device's name and address; toString returns the name, and lookups match on the
 * address.
 */
package app.ble.device;

import android.bluetooth.BluetoothDevice;

public class DeviceEntry{
	public String name = "", address = "";

	public DeviceEntry(String name, String address, BluetoothDevice device ) {
		this.name = name;
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void attachDevice(BluetoothDevice device) {

	}
	@Override
	public String toString()	{
		return name;
	}
}
