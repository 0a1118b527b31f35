package com.dalvonor.mob.core.log.internal.config;

/**
 * Decides whether a line is written, and where (its LogConfig).
 */
public abstract class LogFilter {
	private final LogConfig config;

	public LogFilter(LogConfig config) {
		this.config = config;
	}

	public LogConfig getConfig() {
		return config;
	}

	public abstract boolean isLoggable(int level, String msg);
}
