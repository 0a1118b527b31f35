/*
 * Handles each LE scan result by starting a new ScanProcessThread for the found device; the
 * BleDevice passed in is not kept.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BleScanCallback implements BluetoothAdapter.LeScanCallback {


	public BleScanCallback(BleDevice ble){
	    
	}
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// 每个扫描结果交给单独的线程登记
			new ScanProcessThread(this,device).start();
		}
	}
