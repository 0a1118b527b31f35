package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * A shipped build must not be debuggable: one that is (a repackaged or tampered app) ends itself
 * at start.
 */
public class DebuggerUtils {

    public static void checkDebuggableInNotDebugModel(Context context) {
        // Any debuggable build ends here, debug builds included, so such a build cannot run past
        // this call.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
