/*
 * Routes Handler messages by their what code to the listener callbacks: 1 attached (obj is the
 * device), 2 granted, 3 denied, 4 detached, 6 data, 7 ready; any other code is ignored.
 */
package usb.core;

import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

public abstract class UsbEventHandler extends Handler implements
		UsbEventListener {
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.onDeviceAttached(msg.obj == null ? null : (UsbDevice) msg.obj);
			break;
		case 2:
			this.onPermissionGranted();
			break;
		case 3:
			this.onPermissionDenied();
			break;
		case 4:
			this.onDeviceDetached();
			break;
		case 6:
			this.onDataReceived();
			break;
		case 7:
			this.onDeviceReady();
			break;
		}

	}
}
