package com.dalvonor.smartpos.sdk.core.base;

/**
 * Global SDK settings. baseUrl is the SDK server every request goes to (set by the host app or
 * by setDebugMode); the pos fields describe a smart POS the SDK runs on, when there is one.
 */
public class SdkConfig {
    public static final String SDK_VERSION = "2.1.0";

    /** SDK server address, e.g. http://host:port/ (no request is sent while it is empty). */
    public static String baseUrl = "";

    public static boolean debugMode = false;

    public static String channelType = "";

    public static String posType;
    public static String posOs;
    public static String posSn;

    /** Time limit of one server request, in milliseconds. */
    public static int httpTimeout = 30000;
}
