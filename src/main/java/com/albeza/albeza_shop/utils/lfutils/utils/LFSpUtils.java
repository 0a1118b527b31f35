package com.albeza.albeza_shop.utils.lfutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the card scan screens (kept in their own preferences file); a setting that was
 * never saved reads as its default.
 */
public class LFSpUtils {
    /**
     * Renaming a key loses its saved value, which then reads as the default.
     */
    private static final String LF_SP_CARD_SCAN = "lf_sp_card_scan";
    private static final String KEY_ANALYSIS_SWITCH = "lf_analysis_switch";
    private static final String KEY_BLUR_THRESHOLD = "lf_blur_threshold";
    private static final String KEY_SHOW_SCAN_CURSOR = "lf_show_scan_cursor";
    private static final String KEY_SCAN_TIME_OUT = "lf_scan_time_out";
    private static final String KEY_SCAN_AUTO_FOCUS = "lf_scan_auto_focus";
    private static final String KEY_MANUAL_RECOGNIZE = "lf_manual_recognize";
    private static final String KEY_SCAN_ORIENTATION = "lf_scan_orientation";

    private static SharedPreferences sp(Context context) {
        // SharedPreferences throws ClassCastException when a key is read with a type other than
        // the one saved.
        return context.getSharedPreferences(LF_SP_CARD_SCAN, Context.MODE_PRIVATE);
    }

    /** Debug output of the liveness SDK; off unless turned on. */
    public static boolean getAnalysisSwitch(Context context) {
        return sp(context).getBoolean(KEY_ANALYSIS_SWITCH, false);
    }

    /** Extra blur tolerance per step; 0 keeps the detector's own threshold. */
    public static float getBlurThreshold(Context context) {
        return sp(context).getFloat(KEY_BLUR_THRESHOLD, 0f);
    }

    public static boolean getIsShowScanCursor(Context context) {
        return sp(context).getBoolean(KEY_SHOW_SCAN_CURSOR, true);
    }

    /**
     * The timeout is in seconds; the caller's default is used until a value is saved.
     */
    public static int getScanTimeOut(Context context, int defaultSeconds) {
        return sp(context).getInt(KEY_SCAN_TIME_OUT, defaultSeconds);
    }

    public static boolean getScanAutoFocus(Context context) {
        return sp(context).getBoolean(KEY_SCAN_AUTO_FOCUS, true);
    }

    public static boolean getManualRecognize(Context context) {
        return sp(context).getBoolean(KEY_MANUAL_RECOGNIZE, false);
    }

    /**
     * An index chosen by the caller; its default is used until a value is saved.
     */
    public static int getScanOrientation(Context context, int defaultIndex) {
        return sp(context).getInt(KEY_SCAN_ORIENTATION, defaultIndex);
    }
}
