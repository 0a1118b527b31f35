/*
 * Reads and writes values in the app's default SharedPreferences.
 */
package app.pos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtil {
	
	public static  SharedPreferences getPrefs(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static String getString(Context context,String key,String defaultValue){
		return getPrefs(context).getString(key, defaultValue);
	}

    public static void put(Context context,String key, Object object) {		
		SharedPreferences.Editor editor = getPrefs(context).edit();

		// Only String, Boolean and Integer values are stored. Any other type, or null, leaves the
		// editor empty, yet apply still runs and writes in the background.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} 
		editor.apply();
	}

}
