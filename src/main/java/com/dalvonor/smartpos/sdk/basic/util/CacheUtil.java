/*
 * Every call looks up the same private SharedPreferences file through the application context, so
 * any Context gives the same store. Writes use apply, which updates the values in memory at once
 * and saves them to disk in the background.
 */
package com.dalvonor.smartpos.sdk.basic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (terminal parameters from initialisation, sign-in state).
 */
public class CacheUtil {
    private static final String CACHE_NAME = "bill99_sdk_cache";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        // A key that was never stored, or was wiped by clear, reads back as an empty string.
        return prefs(context).getString(key, "");
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
