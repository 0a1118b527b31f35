/*
 * Picks a card reader manager by numeric type, drives the default Bluetooth adapter (switching on,
 * discovery, bonding), and watches adapter, ACL link and headset-plug broadcasts. A caller picks
 * the reader with createPayManger, or lets getPayManger rebuild it from the remembered type.
 * startListening must run before any event can flow. Each relevant broadcast updates the shared
 * connection flags, copies them into the current manager, and then reaches the single registered
 * listener through NotifyEvent with a SwipeConfig code.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the active card reader manager and the Bluetooth and headset
 * state. It turns system broadcasts into UINotifyListener events and into the
 * "com.cn.albeza.device.blue" broadcast.
 */
public class PayMangerUtil {
	/**
	 * Current reader manager. destroy does not clear it, so it outlives a destroy call.
	 */
	private PayManger payManger;

	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile PayMangerUtil instance = null;
	/**
	 * Set by ACL connect, cleared by ACL disconnect, adapter off or headset unplug; each change is
	 * also pushed into payManger when one exists.
	 */
	private boolean deviceConnected = false;
	private boolean audioDeviceConnected = false;

	/**
	 * -1 means no reader type is chosen; createPayManger stores the type and destroy resets it to
	 * -1.
	 */
	private int apptag = -1;
	/**
	 * Read only by type 32, so setTempIpKey must be called before createPayManger(32) or before
	 * getPayManger rebuilds that type.
	 */
	private int tempIpKey = 0;

	/**
	 * Holds at most one listener, because registerListener empties it before adding.
	 */
	private List<UINotifyListener> listeners = new ArrayList<>();
	private Context mContext;
	private BlueBroadcastReceiver receiver_ = new BlueBroadcastReceiver();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Stops receiver_ from being registered twice, or unregistered when it is not registered.
	 */
	private boolean isListening_;

	private PayMangerUtil() {
		mContext = CustomApplcation.getInstance();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static PayMangerUtil getInstance() {
		// The first check skips the lock once the object exists; the second, inside the lock,
		// stops two threads that both saw null from each building one.
		if (instance == null) {
			synchronized (PayMangerUtil.class) {
				if (instance == null) {
					instance = new PayMangerUtil();
				}
			}
		}
		return instance;
	}

	public PayManger getPayManger() {
		// Rebuilds lazily only when a type is remembered but no manager exists; if no type was
		// ever chosen this returns null.
		if (apptag != -1 && payManger == null) {
			createPayManger(apptag);
		}
		return payManger;
	}

	/**
	 * Maps a numeric reader type to its manager. Types 3, 7, 10 and 16 share one CJS3 instance and
	 * differ only by the device name set on it, so switching between them renames that shared
	 * object. An unlisted type keeps the previous payManger while apptag still changes.
	 */
	public void createPayManger(int mapptag) {
		apptag = mapptag;
		switch (mapptag) {
		case 1:
			payManger = CJS_PayManger.getInstance();
			break;
		case 2:
			payManger = CJS2_Elvotro_PayManger.getInstance();
			break;
		case 3:
			payManger = CJS3_PayManger.getInstance();
			payManger.setDeviceName(SwipeConfig.Device_M188);
			break;
		case 6:
			payManger = CJS3_SaiFu_PayManger.getInstance(SwipeConfig.Device_SAIFU_P27);
			break;
		case 7:
			payManger = CJS3_PayManger.getInstance();
			payManger.setDeviceName(SwipeConfig.Device_M198);
			break;
		case 9:
			payManger = YLST_Newland_PayManger.getInstance(SwipeConfig.Device_ME30);
			break;
		case 10:
		case 16:
			payManger = CJS3_PayManger.getInstance();
			payManger.setDeviceName(SwipeConfig.Device_M368);
			break;
		case 17:
			payManger = CJS3_SaiFu_PayManger.getInstance(SwipeConfig.Device_SAIFU_P8);
			break;
		case 19:
			payManger = ANFPOS_PayManger.getInstance(SwipeConfig.Device_ANFPOS);
			break;
		case 20:
			payManger = ANFPOS_PayManger.getInstance(SwipeConfig.Device_G30);
			break;
		case 21:
			payManger = XGDPOS_PayManger.getInstance(SwipeConfig.Device_K205);
			break;
		case 22:
			payManger = ELVOTRO_M7_PayManager.getInstance(SwipeConfig.Device_M7);
			break;
		case 23:
			payManger = CJS3_SaiFu_PayManger.getInstance(SwipeConfig.Device_SAIFU_WM31);
			break;
		case 24:
			payManger = LIANDI_PayManger.getInstance(SwipeConfig.Device_LIANDI_M35);
			break;
		case 25:
			payManger = YLST_Newland_PayManger.getInstance(SwipeConfig.Device_ME32);
			break;
		case 32:
			// tempIpKey is read when this case runs, so a value set afterwards does not reach this
			// call.
			payManger = HK_TY_PayManger.getInstance(tempIpKey);
			break;
		}
	}

	public void destroy() {
		// Clearing apptag stops getPayManger from rebuilding, but because payManger keeps its
		// reference, getPayManger still returns the old manager.
		apptag = -1;
		if (payManger != null)
			payManger.destroy();
	}

	public boolean enable() {
		try {
			// Switching on is only requested when the adapter is off, and the request finishes
			// asynchronously. The method returns true either way, and an exception is only logged.
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Pay", "打开蓝牙异常");
		}
		return true;
	}

	public boolean startDiscovery() {
		// A running scan is cancelled first so a fresh one starts; the result is the adapter's
		// answer to the start request.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		Log.d("Pay", "开始搜索蓝牙");
		return mBluetoothAdapter.startDiscovery();
	}

	public boolean cancelDiscovery() {
		// Returns true whether or not a scan was running.
		if (mBluetoothAdapter.isDiscovering()) {
			Log.d("Pay", "取消搜索蓝牙");
			mBluetoothAdapter.cancelDiscovery();
		}
		return true;
	}

	public void connect(BluetoothDevice bluetoothDevice) {
		// Cancel discovery because it's costly and we're about to connect
		mBluetoothAdapter.cancelDiscovery();
		try {
			// createBond is found and invoked by reflection. Any reflection failure is printed and
			// swallowed, so the caller gets no error, and bonding completes later, outside this
			// call.
			Method m = BluetoothDevice.class.getMethod("createBond");
			m.invoke(bluetoothDevice);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The guard flag stops the same receiver from being registered twice. The context is taken
	 * again here because stopListening drops it.
	 */
	public synchronized void startListening() {
		if (!isListening_) {
			mContext = CustomApplcation.getInstance();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
			// One filter carries both Bluetooth and headset actions, so this single receiver
			// handles all of them.
			mContext.registerReceiver(receiver_, filter);
			isListening_ = true;
		}
	}

	public synchronized void stopListening() {
		if (isListening_) {
			mContext.unregisterReceiver(receiver_);
			mContext = null;
			isListening_ = false;
		}
	}

	public boolean isDeviceConnectedUtil() {
		return deviceConnected;
	}

	public void setDeviceConnectedUtil(boolean deviceConnected) {
		this.deviceConnected = deviceConnected;
	}

	public boolean isAudioDeviceConnected() {
		return audioDeviceConnected;
	}

	public void setAudioDeviceConnected(boolean audioDeviceConnected) {
		this.audioDeviceConnected = audioDeviceConnected;
	}

	public void registerListener(UINotifyListener listener) {
		// removeAll with the list itself empties it, so registering replaces any earlier listener
		// instead of adding one.
		listeners.removeAll(listeners);
		listeners.add(listener);
	}

	public void unregisterListener(UINotifyListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private void NotifyEvent(int val, Object obj) {
		// Listeners run synchronously on the receiver's thread; with none registered the event is
		// dropped.
		for (UINotifyListener listener : listeners) {
			listener.onUINotify(val, obj);
		}
	}

	public int getTempIpKey() {
		return tempIpKey;
	}

	public void setTempIpKey(int tempIpKey) {
		this.tempIpKey = tempIpKey;
	}

	private class BlueBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d("Pay", "搜索到蓝牙  name:" + device.getName() + " adds:"
						+ device.getAddress());
				String name = device.getName();
				// Null or empty names are skipped. The chain is ordered and the first matching
				// branch wins: "M188-LE" starts with M188, fails the -LE test, and no later branch
				// is tried, so it is never reported.
				if (!TextUtils.isEmpty(name)) {
					if (name.startsWith("M188")) {
						if (!name.contains("-LE"))
						NotifyEvent(SwipeConfig.blue_found, device);

					}else if (name.startsWith("M198")) {
						if (!name.contains("-LE"))
						NotifyEvent(SwipeConfig.blue_found, device);

					}else if (name.startsWith("TY63250")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					}else if (name.startsWith("TY633")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					}else if (name.contains("ME15")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("P27")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("YPOS_8")
							|| name.contains("MiniPOS")
							|| name.contains("ME32")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("YPOS_10")
							|| name.contains("TY711")|| name.contains("MP46")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("M368")) {
						if (!name.contains("-LE"))
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("P8")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("ANF")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if(name.contains("G30") || name.contains("AF60")) {
						NotifyEvent(SwipeConfig.blue_found, device);
					
					} else if (name.contains("K205")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("M7")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("WM31")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					} else if (name.contains("M35")) {
						NotifyEvent(SwipeConfig.blue_found, device);

					}
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {// 蓝牙开关状态改变
				// blue_state_changed fires for every state change, and turning the adapter off also
				// counts as a disconnect.
				int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						Integer.MIN_VALUE);
				// Only STATE_OFF clears the link. A missing extra becomes MIN_VALUE, which matches
				// no adapter state.
				if (newState == BluetoothAdapter.STATE_OFF) {
					deviceConnected = false;
					if (payManger != null)
						payManger.setDeviceConnected(deviceConnected);

					NotifyEvent(SwipeConfig.blue_disconnected, null);
					mContext.sendBroadcast(
							new Intent("com.cn.albeza.device.blue").putExtra(
									"state", false));
				}
				NotifyEvent(SwipeConfig.blue_state_changed, null);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				NotifyEvent(SwipeConfig.blue_discovery_finished, null);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				NotifyEvent(SwipeConfig.blue_discovery_started, null);
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// The intent's device is not checked, so a disconnect of any remote device clears
				// the flag.
				deviceConnected = false;
				if (payManger != null)
					payManger.setDeviceConnected(deviceConnected);

				NotifyEvent(SwipeConfig.blue_disconnected, null);
				mContext.sendBroadcast(
						new Intent("com.cn.albeza.device.blue").putExtra(
								"state", false));
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				// As with disconnect, a link from any remote device sets the flag.
				deviceConnected = true;
				if (payManger != null)
					payManger.setDeviceConnected(deviceConnected);

				NotifyEvent(SwipeConfig.blue_connected, null);
				mContext.sendBroadcast(
						new Intent("com.cn.albeza.device.blue").putExtra(
								"state", true));
			} else if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
				boolean state;
				// Only 1 counts as plugged; 0 or a missing extra is handled as an unplug.
				int sta = intent.getIntExtra("state", 0);
				if (sta == 1) {
					// Headset is plugged in.
					state = true;
					audioDeviceConnected = state;
				} else {
					state = false;
					audioDeviceConnected = state;

					// Unplugging also clears deviceConnected, so a Bluetooth reader reads as
					// disconnected after any headset removal.
					deviceConnected = false;
					if (payManger != null)
						payManger.setDeviceConnected(deviceConnected);

					NotifyEvent(SwipeConfig.audio_unplugged, null);
					mContext.sendBroadcast(
							new Intent("com.cn.albeza.device.blue").putExtra(
									"state", false));
				}
			}
		}
	}
}
