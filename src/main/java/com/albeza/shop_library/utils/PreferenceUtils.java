package com.albeza.shop_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app, kept in one SharedPreferences file. getInstance(Context) is
 * called once when the application starts; every other method is static and reads or writes
 * that file. A missing key reads as "", 0 or false unless the caller gives its own default.
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "albeza_shop_preferences";

    private static PreferenceUtils instance;
    /**
     * This is null until getInstance has run; any getter or setter called before that throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    private PreferenceUtils() {
    }

    /** Binds the store to the application of this context (the same file for every context). */
    public static synchronized PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils();
        }
        // Reassigned on every call, but the application context and fixed name always give the
        // same file, so repeat calls do no harm.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public static String getStringParam(String key) {
        return getStringParam(key, "");
    }

    public static String getStringParam(String key, String defaultValue) {
        // Reading a key stored as another type throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public static int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    public static int getIntParam(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    public static boolean getBooleanParam(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void saveParam(String key, String value) {
        // apply writes to disk in the background. Reads in this process see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public static void saveParam(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void saveParam(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
