/*
 * Common base for card-reader managers that delivers their events to the UI. Subclasses call
 * callback with a tag and payload from SDK threads; it wraps them in a Message posted to a Handler
 * bound to the main looper, whose handleMessage passes them to each registered UINotifyListener.
 * Events are dropped while no listener is registered, and deviceConnected gates getKsn.
 */
package com.albeza.box.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PayManger {

	public static final int Tag_1 = 1;
	public static final int Tag_2 = 2;
	public static final int Tag_3 = 3;
	public static final int Tag_4 = 4;
	public static final int Tag_5 = 5;
	public static final int Tag_6 = 6;// 获取设备信息
	public static final int Tag_7 = 7;
	public static final int Tag_8 = 8;
	public static final int Tag_9 = 9;
	public static final int Tag_10 = 16;// 主密钥签到
	public static final int Tag_11 = 17;
	public static final int Tag_12 = 18;
	public static final int Tag_13 = 19;
	public static final int Tag_14 = 20;
	public static final int Tag_15 = 21;
	public static final int Tag_16 = 22;
	public static final int Tag_17 = 23;
	public static final int Tag_18 = 24;
	public static final int Tag_19 = 25;
	public static final int Tag_20 = 32;
	private MainHandler mainHandler;

	public static boolean ShowTag = true;
	public static final String TAG = "Pay";
	protected String ksn;
	protected Context mContext;

	protected boolean deviceConnected = false;

	private List<UINotifyListener> listeners = new ArrayList<UINotifyListener>();

	public abstract void init();

	public abstract String getDeviceNames();

	protected String tempBlueName = "";

    public void setDeviceName(String deviceName) {
    }

    public void updateFirmware(String filePath) {
	}

	public void setTempBlueName(String blueName) {
		this.tempBlueName = blueName;
	}

	public String getTempBlueName() {
		return tempBlueName;
	}

	public abstract void getSKN();

	public String getKsn() {
		// Returns null until a subclass has marked the device connected, even if ksn is already
		// stored.
		if (deviceConnected) {
			return ksn;
		}
		return null;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public abstract void requestPosSignUp(int intPosType, int intKeyIndex,
			String strChipCode, String strEncData, int timeOutSecond);

    protected String keySign;

    public void setKeySign(String sign) {
        this.keySign = sign;
    }

    public String getKeySign() {
        return this.keySign;
    }


    protected void printLog(String msg) {
		LogUtils.d(msg);
	}

	public abstract void getMacPin(Map<String, String> map);

	public abstract void swiperCard(HashMap<String, String> map);

	public abstract void requestPosSignUpYinSheng(Map<String, String> mapIn);

	public abstract void connectionDevice(Object object, String merchantNo);

	public abstract void stopConnectionDevice();

	public abstract void cancelswiperCard();

	public abstract void destroy();

	public abstract void showQRCode(String type, String content);

	public void addUINotifyListener(UINotifyListener listener) {
		// Registering replaces any earlier listener, so at most one is held after each add.
		if (listeners.size() > 0) {
			listeners.clear();
		}
		this.listeners.add(listener);
	}

	/**
	 * Removes only the given listener, so a screen closing after the next one has registered
	 * leaves that screen's listener in place.
	 */
	public void removeUINotifyListener(UINotifyListener listener) {
		listeners.remove(listener);
	}

	public boolean isDeviceConnected() {
		return deviceConnected;
	}

	public void setDeviceConnected(boolean deviceConnected) {
		this.deviceConnected = deviceConnected;
	}

	protected void callback(int tag, Object object) {
		// With no listener the event is discarded, not queued for a later listener.
		if (listeners.isEmpty()) {
			return;
		}
		// The Handler is created on first use but always bound to the main looper, so listeners
		// run on the UI thread whichever thread called callback.
		initHandle();
		Message msg = new Message();
		msg.what = tag;
		msg.obj = object;
		mainHandler.sendMessage(msg);
	}

	private void initHandle() {
		if (mainHandler == null) {
			mainHandler = new MainHandler();
		}
	}

	private class MainHandler extends Handler {

		public MainHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			int what = msg.what;
			for (UINotifyListener listener : listeners) {
				if (listener != null) {
					listener.onUINotify(what, obj);
				}
			}
		}
	}

	protected String getTradeTime() {
		// Minute-precision local time, unlike the second-precision timestamps the subclass builds
		// for card data.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return df.format(new Date());
	}
}
