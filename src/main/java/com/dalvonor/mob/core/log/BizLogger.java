/*
 * The static LogIn list is shared by every logger made through tag or getLogger, so a filter added
 * later also applies to loggers created earlier. Each level method passes its level to write,
 * which builds one line and prints it once for every filter that accepts it, under that filter's
 * own logcat tag.
 */
package com.dalvonor.mob.core.log;

import android.util.Log;

import com.dalvonor.mob.core.log.internal.config.LogFilter;
import com.dalvonor.mob.core.log.internal.context.LogIdUtil;
import com.dalvonor.mob.core.log.internal.context.LogSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Business logger of one tag. Lines go to logcat through each filter of the logger's set
 * ("LogIn" filters for BizLogger.tag/getLogger, "LogOut" filters for BizLoggerFactory); with no
 * filter set, nothing is written.
 */
public class BizLogger {
	private static final List<LogFilter> sLogInFilters = new ArrayList<LogFilter>();

	private final String tag;
	private final List<LogFilter> filters;

	BizLogger(String tag, List<LogFilter> filters) {
		this.tag = tag;
		this.filters = filters;
	}

	public static BizLogger tag(String tag) {
		return new BizLogger(tag, sLogInFilters);
	}

	public static BizLogger getLogger(String tag) {
		return tag(tag);
	}

	public static void addLogFilter(LogFilter filter) {
		synchronized (sLogInFilters) {
			sLogInFilters.add(filter);
		}
	}

	public static void clearLogFilters() {
		synchronized (sLogInFilters) {
			sLogInFilters.clear();
		}
	}

	public void d(String msg, Object... args) {
		write(Log.DEBUG, msg, args);
	}

	public void debug(String msg, Object... args) {
		write(Log.DEBUG, msg, args);
	}

	public void log(String msg, Object... args) {
		write(Log.DEBUG, msg, args);
	}

	public void info(String msg, Object... args) {
		write(Log.INFO, msg, args);
	}

	public void error(String msg, Object... args) {
		write(Log.ERROR, msg, args);
	}

	private void write(int level, String msg, Object... args) {
		// A null msg prints as "null". With no args the message is used as is, so a literal % in
		// it is not read as a format specifier.
		String text = msg == null ? "null" : (args == null || args.length == 0 ? msg : String.format(msg, args));
		String line = "[" + tag + "]" + (LogSettings.isUseMDC ? "[" + LogIdUtil.getNewLogId() + "] " : " ") + text;
		// BizLoggerFactory's list is locked the same way, so this lock keeps addLogFilter or
		// clearLogFilters from changing the list during the loop.
		synchronized (filters) {
			for (LogFilter filter : filters) {
				if (filter.isLoggable(level, line)) {
					Log.println(level, filter.getConfig().getTag(), line);
				}
			}
		}
	}
}
