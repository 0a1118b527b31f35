package com.dalvonor.mob.core.log;

/**
 * The older logger entry point; writes through the "LogIn" set like BizLogger.
 */
public class CompatBizLoggerFactory {
	public static BizLogger getLogger(String tag) {
		return BizLogger.tag(tag);
	}
}
