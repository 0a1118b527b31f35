// Stand-in for com.zaldalia.p27.lib.util.DcConstant of the P27 reader SDK (vendor jar, not
// served). The transport key (TEk_ENCKey) is the device maker's secret: it is a setting, read
// from the system property "zaldalia.tek" (empty when not given), never a value written here.
package com.zaldalia.p27.lib.util;

public class DcConstant {

    /** SDK logging on/off. */
    public static boolean isDebug = false;

    /** Transport key of the encrypted link, as the key string the SDK turns into bytes. */
    public static String TEk_ENCKey = System.getProperty("zaldalia.tek", "");
}
