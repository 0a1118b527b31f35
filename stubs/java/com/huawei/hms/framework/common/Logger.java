// Stand-in for the Huawei HMS network-common Logger (com.huawei.hms:network-common, not served by
// any registry): writes to Android's log.
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
