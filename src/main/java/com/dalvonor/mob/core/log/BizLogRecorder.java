package com.dalvonor.mob.core.log;

/**
 * Records business lines through the "LogIn" set like BizLogger.
 */
public class BizLogRecorder {
	public static BizLogger forTag(String tag) {
		return BizLogger.tag(tag);
	}
}
