/*
 * Handles the retry dialog's 确定 button: it records that a retry was chosen, marks the question
 * answered and stops the dialog broadcast receiver.
 */
package app.bluetooth.param;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "确定"按钮，取消注册Dialog广播
 *
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public PositiveClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceConnector.retryChosen = true;
        DeviceConnector.retryAnswered = true;
        // This must follow a registration of the same receiver on this context, or
        // unregisterReceiver throws IllegalArgumentException.
        this.context.unregisterReceiver(DeviceConnector.getDialogReceiver());
    }

}
