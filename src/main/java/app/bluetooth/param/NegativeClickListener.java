/*
 * Handles the retry dialog's 取消 button: it records a declined retry, marks the question answered
 * and stops the dialog broadcast receiver.
 */
package app.bluetooth.param;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "取消"按钮，取消注册Dialog广播
 *
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public NegativeClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceConnector.retryChosen = false;
        DeviceConnector.retryAnswered = true;
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered on
        // this context, so a registration on the same context must come first.
        this.context.unregisterReceiver(DeviceConnector.getDialogReceiver());
    }

}
