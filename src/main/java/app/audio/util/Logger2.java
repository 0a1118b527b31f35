package app.audio.util;

import android.util.Log;

/**
 * Writes to the Android log only when Config.debugEnabled is true, errors included.
 */
public class Logger2 {
	public static void debug(String tag, String msg) {
		if (Config.debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (Config.debugEnabled) {
			Log.e(tag, msg);
		}
	}
}
