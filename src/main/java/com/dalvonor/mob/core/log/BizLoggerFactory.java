/*
 * Keeps its own filter list apart from BizLogger's, so loggers made here write only through the
 * filters added here. getLogger, forTag and tag each return a new logger bound to that list.
 */
package com.dalvonor.mob.core.log;

import com.dalvonor.mob.core.log.internal.config.LogFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loggers of the "LogOut" set (see LogMode.setLogOutMode).
 */
public class BizLoggerFactory {
	/**
	 * Locked on itself by addLogFilter, clearLogFilters and every logger's write.
	 */
	private static final List<LogFilter> sLogOutFilters = new ArrayList<LogFilter>();

	public static BizLogger getLogger(String tag) {
		return new BizLogger(tag, sLogOutFilters);
	}

	public static BizLogger forTag(String tag) {
		return getLogger(tag);
	}

	public static BizLogger tag(String tag) {
		return getLogger(tag);
	}

	public static void addLogFilter(LogFilter filter) {
		synchronized (sLogOutFilters) {
			sLogOutFilters.add(filter);
		}
	}

	public static void clearLogFilters() {
		synchronized (sLogOutFilters) {
			sLogOutFilters.clear();
		}
	}
}
