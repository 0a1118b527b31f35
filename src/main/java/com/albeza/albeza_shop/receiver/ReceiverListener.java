/*
 * Owns one dynamically registered receiver that fans out network changes, headset plug events and
 * a custom Bluetooth-state broadcast to three listener lists. startListening registers the
 * receiver on the given context, and stopListening unregisters it from that same stored context.
 * Both are synchronized and guarded by isListening_, so repeated calls are no-ops. Listeners may
 * be added before or after starting, but events arriving while not listening are dropped.
 */
package com.albeza.albeza_shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiverListener {
    // 是否监听
    private boolean isListening_;
    // 上下文
    private Context context_;
    private ConnectivityBroadcastReceiver receiver_;

    /**
     * Each list is notified in registration order; a listener added twice is called twice, and
     * unregistering removes every copy of it.
     */
    private List<DeviceStateListener> device_listeners;
    private List<DeviceBlueStateListener> deviceblue_listeners;
    private List<NetTypeListener> net_listeners = new ArrayList<NetTypeListener>();

    // 网络改变事件回调
    public interface NetTypeListener {
        void getNetType(int nettype);
    }

    // 插拔改变事件回调
    public interface DeviceStateListener {
        void getDeviceState(boolean state);
    }

    // 蓝牙连接改变事件回调
    public interface DeviceBlueStateListener {
        void getDeviceBlueState(boolean state);
    }

    public ReceiverListener() {
        isListening_ = false;
        // One receiver instance is reused across every start and stop cycle.
        receiver_ = new ConnectivityBroadcastReceiver();

        device_listeners = new ArrayList<DeviceStateListener>();
        deviceblue_listeners = new ArrayList<DeviceBlueStateListener>();
    }

    // 网络类型改变事件
    private void NotifyEvent(int nettype) {
        // Overloaded by parameter type: the int version notifies network listeners, and the
        // boolean version notifies headset listeners.
        for (NetTypeListener l : net_listeners)
            l.getNetType(nettype);
    }

    // 插拔状态改变事件
    private void NotifyEvent(boolean state) {
        for (DeviceStateListener l : device_listeners)
            l.getDeviceState(state);
    }

    // 蓝牙连接状态改变事件
    private void NotifyBlueEvent(boolean state) {
        for (DeviceBlueStateListener l : deviceblue_listeners)
            l.getDeviceBlueState(state);
    }

    public synchronized void startListening(Context aContext) {
        if (!isListening_) {
            context_ = aContext;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("com.cn.albeza.device.blue");
            filter.addAction("android.intent.action.HEADSET_PLUG");// headset，广播更改音频路由状态
            // Once registered, onReceive below runs for any of the four actions until
            // stopListening is called.
            aContext.registerReceiver(receiver_, filter);
            isListening_ = true;
        }
    }

    public synchronized void stopListening() {
        if (isListening_) {
            // Must be the context the receiver was registered on, which is why context_ is stored
            // at start.
            context_.unregisterReceiver(receiver_);
            context_ = null;
            isListening_ = false;
        }
    }

    // 注册网络改变事件
    public void registerNetTypeListener(NetTypeListener l) {
        net_listeners.add(l);
    }

    // 解绑网络改变事件
    public void unregisterNetTypeListener(NetTypeListener l) {
        Iterator<NetTypeListener> it = net_listeners.iterator();
        while (it.hasNext()) {
            NetTypeListener listener = it.next();
            // Matches by reference, not equals, and removes through the iterator so the list is
            // not modified mid-iteration.
            if (l == listener) {
                it.remove();
            }
        }
    }

    // 注册插拔状态改变事件
    public void registerDeviceStateListener(DeviceStateListener l) {
        device_listeners.add(l);
    }

    // 解绑插拔状态改变事件
    public void unregisterDeviceStateListener(DeviceStateListener l) {
        Iterator<DeviceStateListener> it = device_listeners.iterator();
        while (it.hasNext()) {
            DeviceStateListener listener = it.next();
            if (l == listener) {
                it.remove();
            }
        }
    }

    // 注册蓝牙状态改变事件
    public void registerDeviceBlueStateListener(DeviceBlueStateListener l) {
        deviceblue_listeners.add(l);
    }

    // 解绑蓝牙状态改变事件
    public void unregisterDeviceBlueStateListener(DeviceBlueStateListener l) {
        Iterator<DeviceBlueStateListener> it = deviceblue_listeners.iterator();
        while (it.hasNext()) {
            DeviceBlueStateListener listener = it.next();
            if (l == listener) {
                it.remove();
            }
        }
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-checked here so that a broadcast delivered after stopListening is ignored.
            if (isListening_) {
                if ((action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
                        || (action.equals("android.net.wifi.STATE_CHANGE"))) {
                    // Both the connectivity action and the Wi-Fi state action notify listeners
                    // with the current type from ABAppUtil.getNetWorkStatus.
                    int netWorkType = ABAppUtil.getNetWorkStatus(context);
                    NotifyEvent(netWorkType);
                } else if (action.equals("android.intent.action.HEADSET_PLUG")) {
                    // Only an extra value of 1 counts as plugged; a missing extra defaults to 0
                    // and reads as unplugged.
                    boolean state = intent.getIntExtra("state", 0) == 1;// 1插入，0拔出
                    NotifyEvent(state);
                } else if (action.equals("com.cn.albeza.device.blue")) {
                    // A missing extra defaults to false, which reads as disconnected.
                    boolean state = intent.getBooleanExtra("state", false);// true蓝牙已连接，false蓝牙已断开
                    NotifyBlueEvent(state);
                    LogUtils.d("收到蓝牙连接状态改变广播="+intent.getBooleanExtra("state", false));
                }
            }
        }
    }
}
