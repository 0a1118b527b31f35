/*
 * Screen and package helpers that read from a Context.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * 应用与屏幕相关的工具
 */
public class AppUtil {
    public static int dip2px(float dpValue) {
        // Uses the global context from ContextHelper, which must be assigned before this is
        // called.
        return dip2px(ContextHelper.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.75 gives
        // 17.5 + 0.5, truncated to 18.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 应用的包名 */
    public static String getAppPageName(Context context) {
        return context.getPackageName();
    }

    /** 屏幕高度（像素） */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
