package com.dalvonor.mob.core.log.internal.context;

/**
 * Process-wide log settings written by LogMode.
 */
public class LogSettings {
	public static boolean isThreadContextMapInheritable;
	public static boolean isUseMDC;
	public static String channelType = "";
}
