/*
 * Opens the retry dialog through DeviceConnector.showDialog when a broadcast with action "Dialog"
 * arrives; other actions are ignored.
 */
package app.bluetooth.param;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DialogReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("Dialog")) {
			DeviceConnector.showDialog(context);
		}
	}

}
