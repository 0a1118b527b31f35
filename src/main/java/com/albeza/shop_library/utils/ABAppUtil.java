package com.albeza.shop_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * App and device facts: version name, screen size, network state; and hiding the keyboard.
 */
public class ABAppUtil {

    /** No network. */
    private static final int NETWORK_NONE = 0;
    /** Wi-Fi. */
    private static final int NETWORK_WIFI = 1;
    /** A mobile network (getNetworkType tells 2G, 3G and 4G apart). */
    private static final int NETWORK_MOBILE = 2;
    /**
     * Only getNetworkType returns 3 and 4; getNetWorkStatus returns just 0, 1 or 2.
     */
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;

    /**
     * The versionName of the installed app, or "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest gives none; "" spares callers the null check.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getDeviceWidth(Context context) {
        // These are the current display metrics, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0: no network, 1: Wi-Fi, 2: any other (mobile) network.
     */
    public static int getNetWorkStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network can be active while still connecting; it counts as none until connected.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi counts as mobile here.
        return NETWORK_MOBILE;
    }

    /**
     * Like getNetWorkStatus, with a mobile network told apart by generation: 2 (2G or
     * unknown), 3 (3G) or 4 (4G and later).
     */
    public static int getNetworkType(Context context) {
        int status = getNetWorkStatus(context);
        if (status != NETWORK_MOBILE) {
            return status;
        }
        // getSubtype gives the radio technology of the mobile network, e.g. NETWORK_TYPE_LTE.
        switch (getActiveNetwork(context).getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            // 2G types such as GPRS or EDGE, and unknown subtypes, fall through to 2.
            default:
                return NETWORK_MOBILE;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Hides the soft keyboard of the activity's focused view; does nothing for other contexts
     * or when no view has the focus.
     */
    public static void hideSoftInput(Context context) {
        // Only an Activity has a focused view to take the window token from.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
