/*
 * Configures the two business loggers and the shared log settings through static calls. The LogOut
 * methods act on BizLoggerFactory and the LogIn methods act on BizLogger. Each of them clears that
 * logger's filters and installs one LogFilter whose isLoggable returns the captured enable flag,
 * so a later call replaces an earlier one instead of adding to it. The other setters write into
 * static LogSettings fields, and the log ID methods read LogSettings.isUseMDC, so setIsUseMDC or
 * setLogConfig must run first.
 */
package com.dalvonor.mob.core.log;

import android.text.TextUtils;

import com.dalvonor.mob.core.log.internal.context.LogIdUtil;
import com.dalvonor.mob.core.log.internal.context.LogSettings;
import com.dalvonor.mob.core.log.internal.config.LogConfig;
import com.dalvonor.mob.core.log.internal.config.LogFilter;

/**
 * 日志模式配置方法类
 */
public class LogMode {

	private static final String LOG_CAT_DEFAULT_TAG = "OUT";

	private static final String LOG_CAT_CONNECT_DEFAULT_TAG = "-OUT";

	private static final String CAT_DEFAULT_TAG = "IN";

	private static final String CAT_CONNECT_DEFAULT_TAG = "-IN";

	/**
	 * 设置LogOut日志是否启用
	 * 
	 */

	public static void setLogOutMode(boolean enable) {
		// An empty tag makes the overload below use the default tag "OUT".
		setLogOutMode("", enable);
	}

	public static void setLogOutMode(String tag, boolean enable) {
		// Builds a config with no thread info and no method lines. The tag is "OUT" for a null or
		// empty tag, otherwise the tag plus "-OUT", e.g. "Pay" becomes "Pay-OUT".
		LogConfig unencryptedLog = LogConfig.newBuilder().showThreadInfo(false).methodCount(0)
				.methodOffset(0)
				.tag(TextUtils.isEmpty(tag) ? LOG_CAT_DEFAULT_TAG : tag
						+ LOG_CAT_CONNECT_DEFAULT_TAG).build();
		// Clearing first keeps repeated calls from stacking filters, so the newest enable flag is
		// the one applied.
		BizLoggerFactory.clearLogFilters();

		BizLoggerFactory.addLogFilter(new LogFilter(unencryptedLog) {

			@Override
			public boolean isLoggable(int level, String msg) {
				// Level and message are ignored; the captured flag switches output on or off for
				// every level.
				return enable;
			}

		});
	}

	public static void setLogOutMode(LogConfig logconfig, final boolean enable) {
		BizLoggerFactory.clearLogFilters();
		BizLoggerFactory.addLogFilter(new LogFilter(logconfig) {

			@Override
			public boolean isLoggable(int level, String msg) {
				return enable;
			}

		});
	}

	/**
	 * 设置LogIn日志是否启用
	 * 
	 * @param tag
	 *            tag标记
	 * @param enable
	 *            是否启用
	 */
	public static void setLogInMode(String tag, final boolean enable) {
		// Same tag rule as LogOut but with "IN": "Pay" becomes "Pay-IN", and an empty tag gives
		// just "IN".
		LogConfig unencryptedLog = LogConfig.newBuilder().showThreadInfo(false).methodCount(0)
				.methodOffset(0)
				.tag(TextUtils.isEmpty(tag) ? CAT_DEFAULT_TAG : tag
						+ CAT_CONNECT_DEFAULT_TAG).build();
		BizLogger.clearLogFilters();
		BizLogger.addLogFilter(new LogFilter(unencryptedLog) {

			@Override
			public boolean isLoggable(int level, String msg) {
				return enable;
			}

		});
	}

	public static void setLogInMode(boolean enable) {
		setLogInMode("", enable);

	}

	public static void setLogInMode(LogConfig logconfig, final boolean enable) {
		BizLogger.clearLogFilters();
		BizLogger.addLogFilter(new LogFilter(logconfig) {

			@Override
			public boolean isLoggable(int level, String msg) {
				return enable;
			}

		});
	}

	/**
	 * 设置线程上下文Map是否可继承
	 * 
	 * @param isThreadContextMapInheritable
	 *            是否可继承
	 * 
	 */
	public static void setIsThreadContextMapInheritable(
			boolean isThreadContextMapInheritable) {
		LogSettings.isThreadContextMapInheritable = isThreadContextMapInheritable;
	}

	/**
	 * 是否使用MDC K,V配置
	 * 
	 */
	public static void setIsUseMDC(boolean isUseMDC) {
		LogSettings.isUseMDC = isUseMDC;
	}

	/**
	 * 配置渠道
	 * 
	 */
	public static void setChannelType(String mChannelInfo) {
		LogSettings.channelType = mChannelInfo;

	}

	/**
	 * 日志配置
	 * 
	 * @param logInModeOn
	 *            LogIn:是否启用日志输出
	 * @param logOutModeOn
	 *            LogOut：是否启用日志输出
	 * @param isEnable
	 *            是否启用MDC K、V 配置
	 * @param mChannelInfo
	 *            渠道配置
	 */
	public static void setLogConfig(boolean logInModeOn, boolean logOutModeOn,
			boolean isEnable, String mChannelInfo) {
		// LogIn and LogOut get their default tags here, so any custom tag or config installed
		// earlier is replaced.
		setLogInMode(logInModeOn);
		setLogOutMode(logOutModeOn);
		setIsUseMDC(isEnable);
		setChannelType(mChannelInfo);
	}

	/**
	 * 启用MDC K、V 配置时生成新的LogID
	 */
	public static void addNewLogId() {
		// Does nothing unless MDC is enabled, so setIsUseMDC(true) has to come first.
		if (LogSettings.isUseMDC) {
			LogIdUtil.addNewLogId();
		}
	}

	/**
	 * 启用MDC K、V 配置时返回LogID，否则返回空字符串
	 */
	public static String getNewLogId() {
		return LogSettings.isUseMDC ? LogIdUtil.getNewLogId() : "";
	}

}
