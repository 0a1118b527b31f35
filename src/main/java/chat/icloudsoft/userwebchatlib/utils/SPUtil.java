/*
 * Thin wrappers over private-mode SharedPreferences that open the named file on every call. The
 * getters return the default when the key is absent.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class SPUtil {
    public static String getString(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // apply writes to disk asynchronously, but a read in the same process sees the new value
        // at once.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
