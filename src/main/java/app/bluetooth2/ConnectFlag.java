/*
 * Global switch: when true, ConnectCallable.call() skips its fallback strategies.
 */
package app.bluetooth2;

public class ConnectFlag {
    public static boolean flag;

    public static boolean isEnabled() {
        return flag;
    }
}
