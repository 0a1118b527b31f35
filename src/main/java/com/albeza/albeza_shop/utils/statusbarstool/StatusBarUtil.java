package com.albeza.albeza_shop.utils.statusbarstool;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colour of the status bar, and dark icons on a light bar (Android 6 and later).
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has an effect only when translucency is cleared and the window
            // draws the bar background. Below Android 5 nothing changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    /**
     * isLight asks for dark icons (for a light bar colour). With keepOtherFlags only that flag is
     * changed and the window's other system-UI flags stay as they are.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight, boolean keepOtherFlags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Without keepOtherFlags, every other system-UI flag is cleared as well. Below Android
            // 6 nothing changes.
            int flags = keepOtherFlags ? decor.getSystemUiVisibility() : 0;
            if (isLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
