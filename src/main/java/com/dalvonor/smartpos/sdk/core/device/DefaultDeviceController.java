/*
 * Stands in as a DeviceController when no vendor class can be obtained. Each method logs the same
 * configuration error under CLIENT_BIZ to both BizLoggerFactory and CompatBizLoggerFactory and
 * does nothing else. Boolean methods return false, the two object-returning methods return null,
 * and the void methods never call their listeners, so a caller waiting on a listener gets no
 * callback. DeviceControllerService tests for this type with instanceof to tell an unresolved
 * controller from a real one.
 */
package com.dalvonor.smartpos.sdk.core.device;

import android.content.Context;

import com.dalvonor.mob.core.log.BizLoggerFactory;
import com.dalvonor.mob.core.log.CompatBizLoggerFactory;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.DeviceController;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.KeyType;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.ReadCardListener;

/**
 * 【金融支付设备能力接口】当设备商未设定实例类的时候，直接返回本类的实例，所有方法只记录错误日志并返回默认值。
 */
class DefaultDeviceController implements DeviceController {

	/**
	 * Shared by every method; it points the reader to assets/trade.properties, the file
	 * DeviceControllerService reads class names from.
	 */
	private static final String ERROR_MSG = "Device Controller instance is not manufacturer provided , please check your config file in \"assets\\trade.properties\" or manufacturer driver file whether exist!";


	/**
	 * Logs on each call and returns a new instance, not a shared one; DeviceControllerService
	 * calls it for a blank class name and for each reflection failure, so every failed lookup
	 * leaves a log entry.
	 */
	public static DeviceController getInstance() {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		return new DefaultDeviceController();
	}


	@Override
	public boolean init(Context context) {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		// false tells the caller that initialisation did not take place.
		return false;
	}

	@Override
	public void startInputPin(long amount, int timeOut, String pan, InputPinListener pinListener) {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
	}

	/**
	 * Returns without touching kernelListener, so the read neither completes nor fails through the
	 * listener.
	 */
	@Override
	public void readCard(long amount, int timeout, ReadCardListener kernelListener) {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
	}

	@Override
	public boolean cancelReadCard() {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		return false;
	}

	@Override
	public void connectDevice(String deviceMac, ConnectDeviceListener connectListener) {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
	}

	@Override
	public boolean disconnectDevice() {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		return false;
	}

	@Override
	public String calcMAC(String hexDataString) throws MPOSException {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		// Returns null rather than throwing MPOSException, so callers must handle a null MAC.
		return null;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		// null stands for no device information; callers must check before use.
		return null;
	}

	@Override
	public boolean finish() {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
						.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
						.error(ERROR_MSG);
		return false;
	}

	@Override
	public boolean loadKey(KeyType keyType, byte[] data, byte[] checkValue) {
		BizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		CompatBizLoggerFactory.getLogger("CLIENT_BIZ")
				.error(ERROR_MSG);
		// false here makes updateMainKey and updateWorkingKey in DeviceControllerService report
		// their fail callbacks.
		return false;
	}
}
