/*
 * Each method forwards to Android Log at its own level only while Config.debugEnabled is true.
 * setLogFlags sets that flag from toScreen alone, so it switches all four levels together.
 */
package app.audio.util;

import android.util.Log;

public class Logger2 {
	public static void debug(String tag, String msg) {
		if (Config.debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (Config.debugEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (Config.debugEnabled) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (Config.debugEnabled) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Only the screen (logcat) output exists here; toFile and toBroadcast have no sink.
	 */
	public static void setLogFlags(boolean toFile, boolean toScreen, boolean toBroadcast) {
		Config.debugEnabled = toScreen;
	}
}
