package com.albeza.albeza_shop.utils;

/**
 * Guards buttons against double taps: isFastClick() is true for a tap that may go ahead, false
 * for one that comes within MIN_DELAY_TIME of the last accepted tap.
 */
public class ClickUtils {
    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected tap doesn't move lastClickTime, so taps at 0, 500 and 1200 ms give true,
        // false, true.
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
