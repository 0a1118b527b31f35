/*
 * Callbacks for USB lifecycle and data events; onConnectionClosed defaults to doing nothing, so
 * implementers may omit it.
 */
package usb.core;

import android.hardware.usb.UsbDevice;

public interface UsbEventListener {
	public void onDeviceAttached(UsbDevice dev);
	public void onPermissionGranted();
	public void onPermissionDenied();
	public void onDeviceReady();
	public void onDeviceDetached();
	public void onDataReceived();
	public default void onConnectionClosed() {
	}
}
