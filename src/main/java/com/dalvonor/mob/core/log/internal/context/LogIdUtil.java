package com.dalvonor.mob.core.log.internal.context;

import java.util.UUID;

/**
 * The log id that ties the lines of one business flow together (per thread, or inherited by
 * child threads when LogSettings.isThreadContextMapInheritable).
 */
public class LogIdUtil {
	private static final ThreadLocal<String> LOCAL = new ThreadLocal<String>();
	private static final InheritableThreadLocal<String> INHERITABLE = new InheritableThreadLocal<String>();

	private static ThreadLocal<String> current() {
		return LogSettings.isThreadContextMapInheritable ? INHERITABLE : LOCAL;
	}

	public static void addNewLogId() {
		current().set(UUID.randomUUID().toString().replace("-", ""));
	}

	public static String getNewLogId() {
		String id = current().get();
		return id == null ? "" : id;
	}
}
