// Stand-in for the WelvaRex SDK's LFAlertUtil (vendor, not served by any registry): a two-button
// alert dialog.
package com.welvarex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class LFAlertUtil {

    public static void showTwoButtonAlert(Activity activity, String message, String leftText, String rightText,
                                          DialogInterface.OnClickListener leftListener,
                                          DialogInterface.OnClickListener rightListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .show();
    }
}
