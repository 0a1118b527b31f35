package usb.core;

import android.hardware.usb.UsbDevice;

/**
 * Used when UsbController is started without a listener: ignores every event.
 */
public class UsbDefaultListener implements UsbEventListener {
	/**
	 * Every handler is empty, so events are dropped without any effect.
	 */
	public void onDeviceAttached(UsbDevice dev) {
	}
	public void onPermissionGranted() {
	}
	public void onPermissionDenied() {
	}
	public void onDeviceReady() {
	}
	public void onDeviceDetached() {
	}
	public void onDataReceived() {
	}
	public void onConnectionClosed() {
	}
}
