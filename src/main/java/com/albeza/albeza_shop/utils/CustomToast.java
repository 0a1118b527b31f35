package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A message shown in the middle of the screen (payment results, the screenshot warning).
 */
public class CustomToast {

    public static void showToast(Context context, String message) {
        // Uses the application context, so a toast outliving the screen holds no reference to the
        // Activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
