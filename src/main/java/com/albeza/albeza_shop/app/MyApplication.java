/*
 * Application subclass that sets up process-wide services in onCreate. It stores the context,
 * initialises PreferenceUtils, turns off logging and installs a default uncaught-exception
 * handler. It then creates a ReceiverListener and registers three of its own listeners, which
 * cache network type, device-online state and Bluetooth state in fields. Finally it reads the
 * initial network type and hooks foreground/background changes to show a toast. The add/remove
 * listener methods depend on onCreate having created mReceiverListener first.
 */
package com.albeza.albeza_shop.app;

import android.content.Context;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.receiver.ReceiverListener;
import com.albeza.albeza_shop.utils.AppException;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 自定义Application
 */
public class MyApplication extends CustomApplcation {
    /**
     * appid，开发者在更友开放平台应用管理申请到的appid
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * 开发者的密钥
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 服务器地址：固定格式为ws://服务器域名或ip地址:端口/httpif
     */
    public static final String BASE_URL = "ws://u.im-cc.com:17998/httpif";

    /**
     * 文件上传的url，测试服务器（文件上传地址=文件下载地址）
     */
    public static final String UPLOAD_URL = "http://uccfile.im-cc.com/";

    /**
     * 文件下载的url，测试服务器（文件上传地址=文件下载地址）
     */
    public static final String DOWNLOAD_URL = "http://uccfile.im-cc.com/download/";

    /**
     * Static, so other classes read Bluetooth state without an application instance; only
     * deviceBlueStateListener writes it.
     */
    public static boolean deviceBluestate = false;    // 设备蓝牙 false = 未连接  true = 在线

    /**
     * Seeded in onCreate from ABAppUtil and overwritten by netTypeListener through setNetType.
     */
    private int netType = 0;

    /**
     * Written only by deviceStateListener and read through isDevocestate.
     */
    private boolean devocestate = false;         //设备是否在线  false不在线 true在线

    public static String publicKey = "";


    private static final String LF_APP_ID = "YOUR_APP_ID";
    private static final String LF_APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Stays null until onCreate, so any add/remove call made before then throws
     * NullPointerException.
     */
    private ReceiverListener mReceiverListener;

    /**
     * 监听网络状态变化
     */
    private ReceiverListener.NetTypeListener netTypeListener = new ReceiverListener.NetTypeListener() {
        @Override
        public void getNetType(int type) {
            setNetType(type);
        }
    };

    /**
     * 监听设备是否在线
     */
    private ReceiverListener.DeviceStateListener deviceStateListener = new ReceiverListener.DeviceStateListener() {
        @Override
        public void getDeviceState(boolean state) {
            devocestate = state;
        }
    };

    private ReceiverListener.DeviceBlueStateListener deviceBlueStateListener = new ReceiverListener.DeviceBlueStateListener() {
        @Override
        public void getDeviceBlueState(boolean state) {
            deviceBluestate = state;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because the later steps (network type lookup, the background toast) use
        // mContext.
        mContext = MyApplication.this;
        PreferenceUtils.getInstance(getInstance());
        // 捕获全部异常
        isAllException();
        //网络监听广播注册
        mReceiverListener = new ReceiverListener();
        // Broadcast listening starts before the three listeners are registered on the same
        // ReceiverListener.
        mReceiverListener.startListening(MyApplication.this);
        //网络状态回调接口注册
        addNetTypeListener(netTypeListener);
        //设备是否在线状态回调接口注册
        addDeviceStateListener(deviceStateListener);

        addDeviceBlueStateListener(deviceBlueStateListener);

        // Reads the current type directly, so getNetType has a real value even if no change
        // callback has arrived yet.
        netType = ABAppUtil.getNetworkType(mContext);

        setForBackgroundListener();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
        // be loaded by the time onCreate executes.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the payMangerUtil listening inherited from CustomApplcation.
        payMangerUtil.stopListening();
    }

    /**
     * 添加网络状态变化监听
     */
    public void addNetTypeListener(ReceiverListener.NetTypeListener listeners) {
        mReceiverListener.registerNetTypeListener(listeners);
    }

    /**
     * 移除网络状态变化监听
     */
    public void removeNetTypeListener(ReceiverListener.NetTypeListener listeners) {
        mReceiverListener.unregisterNetTypeListener(listeners);
    }

    /**
     * 添加设备是否在线状态变化监听
     */
    public void addDeviceStateListener(ReceiverListener.DeviceStateListener listeners){
        mReceiverListener.registerDeviceStateListener(listeners);
    }

    /**
     * 移除设备状态监听
     */
    public void removeDeviceStateListener(ReceiverListener.DeviceStateListener listeners){
        mReceiverListener.unregisterDeviceStateListener(listeners);
    }

    /**
     * 添加设备蓝牙链接状态监听
     */
    public void addDeviceBlueStateListener(ReceiverListener.DeviceBlueStateListener listeners){
        mReceiverListener.registerDeviceBlueStateListener(listeners);
    }

    /**
     * 移除设备蓝牙链接状态监听
     */
    public void removeDeviceBlueStateListener(ReceiverListener.DeviceBlueStateListener listeners){
        mReceiverListener.unregisterDeviceBlueStateListener(listeners);
    }


    /**
     * Returns the cached value only; it does not query the system.
     */
    public int getNetType() {
        return netType;
    }

    /**
     * 获取设备是否在线
     */
    public boolean isDevocestate() {
        return devocestate;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    @Override
    public PayMangerUtil getPayMangerUtil() {
        return payMangerUtil;
    }

    /**************************************** 异常捕获代码  *************************************/
    /**
     * 捕获全部异常，并保存错误信息到文本中
     */
    private void isAllException() {
        // 关闭ABLog功能
        LogUtils.setIsShowLog(false);
        // Also turns off debug output from the alipay box library's own LogUtils, which is a
        // different class from the one above.
        com.albeza.box.alipay.LogUtils.allowD = false;
        // 异常是否捕获，需要捕获
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(getApplicationContext()));
    }

    /**
     * 监听前后台
     */
    private void setForBackgroundListener() {
        // init must come before get(), which returns the instance that init set up.
        ForegroundCallbacks.init(this);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                LogUtils.d("当前程序切换到前台");
            }

            @Override
            public void onBecameBackground() {
                LogUtils.d("当前程序切换到后台");
                // Formats the app name into the forebackground_hint string and shows it on every
                // switch to the background.
                Toast.makeText(mContext, getString(R.string.forebackground_hint, getString(R.string.lib_app_name)), Toast.LENGTH_LONG).show();
            }
        });
    }
}
