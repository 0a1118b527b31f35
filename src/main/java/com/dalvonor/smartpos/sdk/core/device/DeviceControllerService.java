/*
 * Acts as a singleton DeviceController facade that forwards each call to a current controller
 * chosen at run time. checkTradeProperties must run first: it loads trade.properties from assets
 * and fills two static maps, normalised key to class name and class name to controller, with every
 * class starting at a shared placeholder; until then the current controller is null.
 * checkDeviceInfo then matches a device name against those keys, loads the configured class by
 * reflection, caches it and makes it current. Connect, read card, PIN entry and key updates run on
 * one single-thread executor in submit order, while releaseDevice starts on a second executor.
 */
package com.dalvonor.smartpos.sdk.core.device;

import android.content.Context;
import android.text.TextUtils;

import com.dalvonor.mob.core.log.BizLoggerFactory;
import com.dalvonor.mob.core.log.CompatBizLoggerFactory;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.DeviceController;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.KeyType;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PortingResCode;
import com.dalvonor.mpos.porting.ReadCardListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封装设备控制实例操作
 */

public class DeviceControllerService implements DeviceController {
	private static final String TAG = DeviceControllerService.class
			.getSimpleName();

	/**
	 * Maps a configured class name to its controller; entries start as the placeholder and are
	 * replaced once checkDeviceInfo loads the real class, so later checks reuse the cached
	 * instance.
	 */
	public static Map<String, DeviceController> sImplDeviceControllerMap;

	private static DeviceControllerService mInstance;
	/**
	 * Target of forwarded calls; set to the placeholder by checkImplMap and reassigned by
	 * checkDeviceInfo on its worker thread.
	 */
	private static DeviceController mCurrentDeviceController;

	/**
	 * Maps a normalised trade.properties key (trimmed, upper case, spaces removed) to the class
	 * name configured for it.
	 */
	public static Map<String, String> sImplClassNameMap;
	/**
	 * One worker thread, so device tasks submitted here run one at a time in the order they were
	 * queued.
	 */
	public static ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();
	/**
	 * Separate thread for releaseDevice, so its cancel step can run while a task on
	 * mExecutorService is still busy.
	 */
	public static ExecutorService cancelReadcardService = Executors
			.newSingleThreadExecutor();

	private static DefaultDeviceController mDefaultDeviceController;

	private DeviceControllerService() {
	}

	/**
	 * Creates each shared object only when missing, so repeat calls keep existing map entries and
	 * any controller already made current.
	 */
	private static void checkImplMap() {

		if (mDefaultDeviceController == null) {
			mDefaultDeviceController = new DefaultDeviceController();
		}

		if (mCurrentDeviceController == null) {
			mCurrentDeviceController = mDefaultDeviceController;
		}

		if (sImplClassNameMap == null) {
			sImplClassNameMap = new HashMap<String, String>();
		}

		if (sImplDeviceControllerMap == null) {
			sImplDeviceControllerMap = new HashMap<String, DeviceController>();
		}
	}

	/**
	 * Returns true once at least one property is read, false for an empty, missing or unreadable
	 * file; a null context throws before the try, so it is not turned into false.
	 */
	public static boolean checkTradeProperties(Context context) {
		if (context == null) {
			throw new RuntimeException("checkTradeProperties Context is NULL");
		}

		try {
			checkImplMap();

			Properties properties = new Properties();

			// 获取服务接口实现类对应properties
			properties
					.load(context.getAssets().open("trade.properties"));

			Enumeration<?> en = properties.propertyNames();

			// An empty file leaves the maps empty, so checkDeviceInfo can match no device
			// afterwards.
			if (!en.hasMoreElements()) {

				BizLoggerFactory.getLogger("CLIENT_BIZ")
								.error("trade properties no input properties which means you can not trade with Card");
				CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
								.error("trade properties no input properties which means you can not trade with Card");
				return false;
			}

			while (en.hasMoreElements()) {
				String rawKey = (String) en.nextElement();
				// Keys are normalised because checkDeviceInfo matches them against the upper-cased
				// device name; for example the key " ab c " becomes "ABC", which matches a device
				// named "xAbC-12".
				String key = rawKey.trim().toUpperCase().replace(" ", "");

				// The value loses spaces but keeps its case, since Class.forName needs the exact
				// class name.
				String value = properties.getProperty(rawKey).trim()
						.replace(" ", "");

				BizLoggerFactory.getLogger("CLIENT_BIZ")
						.debug("keyName:%s, keyValue:%s", key, value);
				CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
						.debug("keyName:%s, keyValue:%s", key, value);

				// 初始化设备css类名mapping
				sImplClassNameMap.put(key, value);

				// 初始化设备控制器类mapping
				if (!sImplDeviceControllerMap.containsKey(value)) {
					// The containsKey guard keeps a controller already loaded for this class when
					// the file is read again; new class names start as the placeholder.
					sImplDeviceControllerMap.put(value,
							mDefaultDeviceController);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			BizLoggerFactory.getLogger("CLIENT_BIZ")
					.error("Load trade properties failed, cause of : %s",
							e.getMessage());
			CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
					.error("Load trade properties failed, cause of : %s",
							e.getMessage());
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			BizLoggerFactory.getLogger("CLIENT_BIZ")
					.error("Load trade properties failed, cause of : %s",
							e.getMessage());
			CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
					.error("Load trade properties failed, cause of : %s",
							e.getMessage());
			return false;
		}

	}

	/**
	 * Resolves a controller by calling the class's static no-argument getInstance through
	 * reflection, where invoke ignores its target argument; a blank name or any of the four
	 * reflection failures gives a fresh placeholder, which the caller detects with instanceof.
	 */
	private DeviceController getDeviceControllerInstance(String className) {
		if (className == null || "".equals(className.trim())) {
			return DefaultDeviceController.getInstance();
		}

		DeviceController instance;
		try {

			BizLoggerFactory.getLogger("CLIENT_BIZ")
					.info("Obtain Device Controller Instance. class name : %s",
							className);
			CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
					.info("Obtain Device Controller Instance. class name : %s",
							className);
			Class<?> clazz = Class.forName(className);
			instance = (DeviceController) clazz.getDeclaredMethod("getInstance")
					.invoke(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			instance = DefaultDeviceController.getInstance();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			instance = DefaultDeviceController.getInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			instance = DefaultDeviceController.getInstance();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			instance = DefaultDeviceController.getInstance();
		}

		return instance;
	}

	/**
	 * Lazily creates the single instance, checking again inside the class lock so two threads
	 * racing past the first check do not both create one.
	 */
	public static DeviceControllerService getInstance() {
		if (mInstance == null) {
			synchronized (DeviceControllerService.class) {
				if (mInstance == null) {
					mInstance = new DeviceControllerService();
				}
			}
		}
		return mInstance;
	}

	@Override
	public String calcMAC(final String hexDataString) throws MPOSException {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device loadKey ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device loadKey ...");
		// Runs on the caller's thread, not the executor, passing through the current controller's
		// result or exception.
		return mCurrentDeviceController.calcMAC(hexDataString);
	}

	@Override
	public boolean cancelReadCard() {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device endKernelTrade ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device endKernelTrade ...");
		// Called directly instead of being queued, so it reaches the controller even while a
		// readCard task occupies mExecutorService.
		return mCurrentDeviceController.cancelReadCard();
	}

	/**
	 * Validates the name and MAC, then selects and caches the controller for the matched device
	 * type; all of it runs on mExecutorService, and the result arrives only through the listener,
	 * which may be null.
	 */
	public void checkDeviceInfo(final String deviceName, final String deviceMac,
			final CheckDeviceInfoListener listener) {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device checkDeviceInfo ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device checkDeviceInfo ...");
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
							/*检查deviceName是否为空*/
				if (TextUtils.isEmpty(deviceName)) {
					BizLoggerFactory.getLogger("CLIENT_BIZ")
							.error("deviceName empty");
					CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
							.error("deviceName empty");
					if (listener != null)
						listener.onCheckDeviceInfoFailed(new MPOSException(TAG, PortingResCode.PORTING_1021));
					return;
				}
							/*循环匹配设备装饰类名称与传入过来的deviceName是否一致*/
				String deviceType = null;
				// Iterates over a copy of the keys rather than the map itself.
				List<String> list = new ArrayList<String>(sImplClassNameMap.keySet());
				BizLoggerFactory.getLogger("CLIENT_BIZ")
						.debug("deviceName:%s", deviceName);
				CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
						.debug("deviceName:%s", deviceName);
				// Takes the first key found inside the upper-cased name; HashMap iteration order
				// is not fixed, so if two keys both match, which one wins is not defined.
				for (String name : list) {
					BizLoggerFactory.getLogger("CLIENT_BIZ")
							.debug("deviceType:%s", name);
					CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
							.debug("deviceType:%s", name);
					if (deviceName.toUpperCase().contains(name)) {
						deviceType = name;
						break;
					}
				}
				// No key matched; this is reported with the same code as an empty name.
				if (TextUtils.isEmpty(deviceType)) {
					if (listener != null)
						listener.onCheckDeviceInfoFailed(new MPOSException(TAG, PortingResCode.PORTING_1021));
					return;
				}
							/*检查deviceMac是否为空*/
				if (TextUtils.isEmpty(deviceMac)) {
					if (listener != null)
						listener.onCheckDeviceInfoFailed(new MPOSException(TAG, PortingResCode.PORTING_1000));
					return;
				}
							/*进行设备装饰类的反射*/
				String defaultClzName = sImplClassNameMap.get(deviceType);
				mCurrentDeviceController = sImplDeviceControllerMap.get(defaultClzName);
				// Only the placeholder triggers reflection; a real controller cached for this
				// class is reused as it is.
				if (mCurrentDeviceController instanceof DefaultDeviceController) {
					mCurrentDeviceController = getDeviceControllerInstance(defaultClzName);
					// Reflection failed, so a fresh placeholder stays current and a different code
					// from the match failures is reported.
					if (mCurrentDeviceController instanceof DefaultDeviceController) {
						if (listener != null)
							listener.onCheckDeviceInfoFailed(new MPOSException(TAG, PortingResCode.PORTING_1022));
						return;
					}
					// Caches the real controller so later checks for the same class skip
					// reflection.
					sImplDeviceControllerMap.put(defaultClzName, mCurrentDeviceController);
				}
				if (listener != null) {
					listener.onCheckDeviceInfoSuccess();
				}

			}
		});
	}

	@Override
	public void connectDevice(final String deviceMac,
			final ConnectDeviceListener connectListener) {
		BizLoggerFactory.getLogger("SDK_DEVICE").info(
				" connectDevice deviceMac:%s ...", deviceMac);
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info(
				" connectDevice deviceMac:%s ...", deviceMac);

		// Queued behind earlier tasks, so a checkDeviceInfo submitted before this call has already
		// set the current controller when the connection starts.
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				mCurrentDeviceController.connectDevice(deviceMac,
						connectListener);
			}
		});
	}

	@Override
	public boolean disconnectDevice() {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device disconnect ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device disconnect ...");
		// Runs synchronously on the caller's thread, unlike connectDevice.
		return mCurrentDeviceController.disconnectDevice();
	}

	@Override
	public boolean finish() {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device finish ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device finish ...");
		return mCurrentDeviceController.finish();
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device getDeviceInfo ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device getDeviceInfo ...");
		return mCurrentDeviceController.getDeviceInfo();
	}

	@Override
	public boolean init(Context context) {
		// Logs only to BizLoggerFactory, unlike the other forwarding methods.
		BizLoggerFactory.getLogger("SDK_DEVICE").info(" init");

		return mCurrentDeviceController.init(context);
	}

	@Override
	public boolean loadKey(KeyType keyType, byte[] data, byte[] checkValue) {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device loadKey ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device loadKey ...");
		// Returns false instead of throwing when no controller has been set yet.
		return mCurrentDeviceController == null ? false
				: mCurrentDeviceController.loadKey(keyType, data, checkValue);
	}

	@Override
	public void readCard(final long amount, final int timeout,
			final ReadCardListener cardListener) {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device readCard ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device readCard ...");
		// Queued, so the read starts only after earlier device tasks such as connecting have
		// finished.
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				mCurrentDeviceController.readCard(amount, timeout, cardListener);
			}
		});
	}

	/**
	 * Returns at once; releaseDeviceThread runs on cancelReadcardService and the listener hears of
	 * completion later.
	 */
	public void releaseDevice(boolean isInit, boolean isConnect,
			ReleaseDeviceListener listener) {
		cancelReadcardService.execute(new Runnable() {

			@Override
			public void run() {
				releaseDeviceThread(isInit, isConnect, listener);
			}
		});
	}

	/**
	 * Cancels a read immediately on the current thread, then queues disconnect and finish on
	 * mExecutorService so they run after any device task already queued there.
	 * onReleaseDeviceSuccess is called whatever disconnectDevice and finish return, and
	 * onReleaseDeviceFail is not called on any path here.
	 */
	public void releaseDeviceThread(final boolean isInit,
			final boolean isConnect, final ReleaseDeviceListener listener) {
		BizLoggerFactory.getLogger("SDK_DEVICE").info(
				"releaseDevice ...isConnect: " + isConnect);
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info(
				"releaseDevice ...isConnect: " + isConnect);
		if (isConnect) { // 仅在已连接设备时取消刷卡
			cancelReadCard();
		}

		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				BizLoggerFactory.getLogger("SDK_DEVICE").info(
						"mExecutorService releaseDevice ...");
				CompatBizLoggerFactory.getLogger("SDK_DEVICE").info(
						"mExecutorService releaseDevice ...");
				// Disconnect runs before finish, and each only when its flag says that step had
				// been done.
				if (isConnect) {
					disconnectDevice();
				}
				if (isInit) {
					finish();
				}

				if (listener != null)
					listener.onReleaseDeviceSuccess();
			}
		});
	}

	@Override
	public void startInputPin(final long amount,final int timeOut, final String pan,
			final InputPinListener pinListener) {
		BizLoggerFactory.getLogger("SDK_DEVICE").info("Device startInputPin ...");
		CompatBizLoggerFactory.getLogger("SDK_DEVICE").info("Device startInputPin ...");
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				mCurrentDeviceController.startInputPin(amount, timeOut, pan,
						pinListener);
			}
		});
	}

	/**
	 * Loads tmkData as KeyType.MASTER_KEY on mExecutorService and reports the boolean result of
	 * loadKey through the listener.
	 */
	public void updateMainKey(final byte[] tmkData,
			final byte[] tmkCheck,
			final UpdateMainKeyListener listener)
	{
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				boolean res = loadKey(KeyType.MASTER_KEY, tmkData, tmkCheck);

				if (listener != null) {
					if (res) {
						listener.onUpdateMainKeySuccess();
					} else {
						listener.onUpdateMainKeyFail();
					}
				}
			}
		});
	}

	/**
	 * Loads the PIN, track and MAC keys in that order and stops at the first failure, naming that
	 * KeyType; for example if the track key fails, the MAC key is never loaded and
	 * onUpdateWorkingKeyFail receives TDK_KEY.
	 */
	public void updateWorkingKey(final byte[] pinData,
			final byte[] trackData,
			final byte[] macData,
			final byte[] pinCheck,
			final byte[] trackCheck,
			final byte[] macCheck,
			final UpdateWorkingKeyListener listener) {

		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				if (!loadKey(KeyType.PIN_KEY, pinData, pinCheck)) {
					if (listener != null)
						listener.onUpdateWorkingKeyFail(KeyType.PIN_KEY);
					return;
				}

				if (!loadKey(KeyType.TDK_KEY, trackData, trackCheck)) {
					if (listener != null)
						listener.onUpdateWorkingKeyFail(KeyType.TDK_KEY);
					return;
				}
				if (!loadKey(KeyType.MAC_KEY, macData, macCheck)) {
					if (listener != null)
						listener.onUpdateWorkingKeyFail(KeyType.MAC_KEY);
					return;
				}

				if (listener != null)
					listener.onUpdateWorkingKeySuccess();
			}
		});
	}

}
