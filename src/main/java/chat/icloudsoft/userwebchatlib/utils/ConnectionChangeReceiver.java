/*
 * Turns system connectivity broadcasts into calls on one listener held in a static field, so every
 * receiver instance reports to the listener that was set last. On each broadcast it checks only
 * the mobile and Wi-Fi network types. It calls connecting() if either is connected and
 * unconnecting() otherwise.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：  网络状态广播接收器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";
    /**
     * Static and shared by all instances; while it is null, broadcasts are still received but
     * nothing is reported or logged.
     */
    private static ConnectChangeListener mConnectChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the current state from ConnectivityManager on each broadcast instead of using the
        // intent extras, so repeated broadcasts can repeat the same callback.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Nothing is reported unless at least one of the mobile and the Wi-Fi NetworkInfo exists;
        // a missing type counts as not connected.
        if (mobileInfo != null || wifiInfo != null) {
            if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                if (mConnectChangeListener != null) {
                    mConnectChangeListener.connecting();
                    LogUtil.showLogI(TAG, "网络连接正常");
                }
            } else {
                if (mConnectChangeListener != null) {
                    mConnectChangeListener.unconnecting();
                    LogUtil.showLogI(TAG, "网络连接有问题");
                }
            }

        }
    }


    /**
     * Stores the listener and replaces any previous one; setCleanConnectChangeListener clears it
     * so the static field no longer holds it.
     */
    public static void getConnectChangeListener(ConnectChangeListener connectChangeListener) {
        ConnectionChangeReceiver.mConnectChangeListener = connectChangeListener;
    }

    public static void setCleanConnectChangeListener() {
        ConnectionChangeReceiver.mConnectChangeListener = null;
    }

    /**
     * 网络改变监听的回调
     */
    public interface ConnectChangeListener {
        void connecting();

        void unconnecting();
    }
}
