/*
 * Keeps the Bluetooth timeout settings in public static fields shared by every caller; the setters
 * change them process-wide and do not check the range.
 */
package app.ble.config;

/**
 * 蓝牙通讯超时的配置参数。connect 表示的是连接的整个时长。idle表示的是前两次通讯的间隔。
 */
public class TimeoutConfig {
    public static long idleTimeout = 5 * 1000;
    public static long connectTimeout = 12 * 1000;
    /**
     * Public with no setter, so it can only be changed by direct assignment.
     */
    public static boolean enabled = true; // 是否开启超时机制

    public static boolean isEnabled() {
        return enabled;
    }

    public static long getIdleTimeout() {
        return idleTimeout;
    }

    public static long getConnectTimeout() {
        return connectTimeout;
    }

    public static void setConnectTimeout(long connectTimeout) {
        TimeoutConfig.connectTimeout = connectTimeout;
    }

    public static void setIdleTimeout(long idleTimeout) {
        TimeoutConfig.idleTimeout = idleTimeout;
    }
}
