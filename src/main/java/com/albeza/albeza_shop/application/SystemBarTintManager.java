package com.albeza.albeza_shop.application;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity. The colour is given to the window; when the window
 * has a translucent status bar (content drawn below it), a view of the status bar's height
 * behind it carries the colour instead.
 */
public class SystemBarTintManager {

    private final Activity activity;
    private View statusBarTintView;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        // The flag is checked only here. The window must be translucent before the manager is
        // made, or no tint view is added.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            // The system's status bar height, or 0 when the resource is not found, which gives an
            // invisible view.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            // The view stays hidden until setStatusBarTintEnabled(true).
            statusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(statusBarTintView, params);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Colours the status bar with a colour resource; nothing happens until tinting is enabled. */
    public void setStatusBarTintResource(int colorRes) {
        // Colours set before tinting is enabled are dropped, not remembered. Enable tinting first.
        if (!statusBarTintEnabled) {
            return;
        }
        int color = activity.getResources().getColor(colorRes);
        Window window = activity.getWindow();
        // setStatusBarColor has an effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }
}
