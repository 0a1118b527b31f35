/*
 * Keeps a static stack of activities. Both methods only remove the given activity, and removing
 * one that is not on the stack has no effect.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 库内界面的栈
 */
public class ActivityManager {
    private static final Stack<Activity> mActivityStack = new Stack<>();

    /** 返回键离开时移出栈 */
    public static void popActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /** 界面关闭前移出栈 */
    public static void popStackActivity(Activity activity) {
        mActivityStack.remove(activity);
    }
}
