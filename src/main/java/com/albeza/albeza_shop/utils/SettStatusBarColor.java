/*
 * Makes the status bar translucent by setting the window flag, then paints a tint view under it
 * with a colour resource through SystemBarTintManager. setTranslucentStatus can also clear the
 * flag on its own.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.albeza.albeza_shop.application.SystemBarTintManager;

/**
 * 沉浸式状态栏
 */

public class SettStatusBarColor {
    public static void setSystemBarbg(Activity activity, int setColor) {
        // The flag must be set first so that the window extends under the status bar where the
        // tint view is drawn.
        setTranslucentStatus(activity, true);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(setColor);// 通知栏所需颜色
    }

    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only this bit and leaves the other window flags unchanged. The change
            // takes effect when the params are written back.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
