/*
 * Thin wrappers over android.util.Log that write only while the static flag is true; only the info
 * variant replaces a null message with the text "null", the others pass the message through
 * unchanged.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.util.Log;

/**
 * 日志管理类
 */
public class LogUtil {

    public static boolean flag = true;
    public static void showLogI(String tag,String message)
    {
        if (flag)
            if (message ==null)
                Log.i(tag, "null");
            else
                Log.i(tag,message);

    }

    public static void showLogD(String tag,String message)
    {
        if (flag)
            Log.d(tag,message);
    }

    public static void showLogE(String tag,String message)
    {
        if (flag)
            Log.e(tag,message);
    }

    public static void showLogW(String tag,String message)
    {
        if (flag)
            Log.w(tag,message);
    }

}
