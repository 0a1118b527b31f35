/*
 * Connects to a Bluetooth audio device by trying volume settings in a fixed order until one works,
 * and can show a system dialog asking whether to retry. connectDevice first resets the
 * identifyResults slots. On one OS/kernel pair it tries a single fixed value. Otherwise it tries a
 * stored value and then each untested value from BluetoothParamUtil. If those fail and Wi-Fi or
 * mobile data is up, it finally tries a value fetched from the server. Every attempt goes through
 * tryConnect, which sets both volume parts, connects through the router and checks the shared
 * BluetoothState.connected flag. Values that succeed on the stored, local or server paths are
 * saved back through BluetoothParamUtil.
 */
package app.bluetooth.param;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import app.bluetooth.connect.BluetoothAdapterHolder;
import app.bluetooth.connect.BluetoothState;
import device.router.DeviceRouter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * The retryChosen and retryAnswered flags are written by the retry dialog's buttons. Either button
 * sets retryAnswered to true, and retryChosen is true for 确定 and false for 取消.
 */
public class DeviceConnector {
	public static String tag = "ADIPlugin";


	// 重试选择 true：确定重连
	public static boolean retryChosen;
	// 是否回答重试问题
	public static boolean retryAnswered;


	// 服务器ip和端口
	public static String serverIp = "203.0.113.10";
	public static String serverPort = "5001";

	/**
	 * Five status slots. Each is reset to "00" when connectDevice starts, filled with the value
	 * tried on its path, and logged before connectDevice returns.
	 */
	public static String[] identifyResults = { "00", "00", "00", "00", "00" };

	// 监听：back键
	public static DialogInterface.OnKeyListener backKeyListener = new BackKeyFilter();
	/**
	 * A single shared receiver instance. The dialog buttons unregister this exact object, so it
	 * must be the one that was registered.
	 */
	public static BroadcastReceiver dialogReceiver = new DialogReceiver();




	public static BroadcastReceiver getDialogReceiver() {
		return dialogReceiver;
	}

	public static void showDialog(Context context) {
		showRetryDialog(context);
	}

	/**
	 * 设置音量
	 */
	public static boolean applyVolume(int vol) {
		try {
			// Keeps the low four bits of the current volume and adds vol*16, which places vol in
			// the high four bits. For example, low bits 0x3 with vol 5 give 0x53. A vol above 15
			// carries past bit 7. Any exception from the holder makes the method return false.
			int softVol = BluetoothAdapterHolder.getVolume() & 0x0F;// 获取低4位音量
			softVol += vol * 16;// 高四位音量
			BluetoothAdapterHolder.setVolume(softVol);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 连接指定设备
	 *
	 * @param macAddress 蓝牙设备mac
	 * @return 连接结果
	 */
	public static boolean connectDevice(DeviceRouter<?, ?, ?> router, String macAddress, Context context) {

		boolean isConnected = false;

		// 状态信息初始化
		identifyResults[0] = "00";// 连接成功的方式：0未知1云识别2测试3智能码
		identifyResults[1] = "00";// 存在本地云识别参数
		identifyResults[2] = "00";// 本地测试方法 默认通信方式
		identifyResults[3] = "00";// 本地测试其他通信方式
		identifyResults[4] = "00";// 服务器参数

		// A null or empty MAC returns false before any volume or connection change.
		if (macAddress == null || macAddress.length() == 0) {
			return isConnected;
		}

		// 获取映射的蓝牙设备
		BluetoothDevice device = BluetoothAdapterHolder.adapter.getRemoteDevice(macAddress);
		if (device == null) {
			Log.d(tag, "无法找到MAC对应的设备");
			return isConnected;
		}
		// 初始状态，设置最小音量
		BluetoothAdapterHolder.setVolume(0x00);
		// Starts from volume zero with 5 in the high four bits. tryConnect overwrites both parts
		// for each value it tries.
		applyVolume(5);

		// 系统版本
		String osVersion = Build.VERSION.RELEASE;
		// 获取系统内核的版本
		String kernelVer = readKernelVersion();
		Log.d(tag, "系统版本:" + osVersion + "\n内核版本:" + kernelVer);
		// A kernel version read as "" never matches here, so failing to read /proc/version sends
		// the call down the stored/local path. If the fixed value 0x02 fails, the other branch is
		// skipped and only the server path remains.
		if (osVersion.trim().equalsIgnoreCase("4.1.2") && kernelVer.trim().equalsIgnoreCase("3.4.5")) {
			identifyResults[0] = "02";
			isConnected = tryConnect(context, router, macAddress, device, 0x02);
			if (isConnected) {
				Log.d(tag, "connectIdentify:" + Arrays.toString(identifyResults));
				return isConnected;
			}
		} else {
			// 存在内存的云识别参数
			if (BluetoothParamUtil.hasConfig(context)) {
				int yunValue = BluetoothParamUtil.getStoredValue(context, macAddress);
				Log.d(tag, "存在本地参数:" + yunValue);
				// The stored value is tried only when it is positive and logCommandStats also
				// returns true. Otherwise, including a positive value that logCommandStats
				// rejects, the else branch reports it unless isUploaded says it already was.
				if (yunValue > 0 && BluetoothParamUtil.logCommandStats(context, macAddress, yunValue)) {
					identifyResults[1] = String.valueOf(yunValue);
					isConnected = tryConnect(context, router, macAddress, device, yunValue);
					if (isConnected) {
						BluetoothParamUtil.saveInt(context, macAddress, yunValue, isConnected);
						Log.d(tag, "connectIdentify:" + Arrays.toString(identifyResults));
						return isConnected;
					}
				} else {
					if (!BluetoothParamUtil.isUploaded(context, macAddress, yunValue)) {
						// 记录上报
						BluetoothParamUtil.uploadLowSuccess(context, macAddress, yunValue);
					}
				}
			}


			// 本地测试方法测试
			int[] untestedCommTypes = BluetoothParamUtil.getUntestedCommTypes(context, macAddress);
			if (untestedCommTypes != null && untestedCommTypes.length > 0) {
				for (int i = 0; i < untestedCommTypes.length; i++) {
					int typeValue = untestedCommTypes[i];
					if (typeValue > 0) {
						Log.d(tag, "本地测试：尝试连接方式:" + typeValue);
						// Slot 2 records the first list entry and slot 3 the later ones. With
						// types {3, 7, 9} all failing, slot 2 ends as "3" and slot 3 as "9".
						// Entries of zero or below are skipped.
						if (i == 0) {
							identifyResults[2] = String.valueOf(typeValue);
						} else {
							identifyResults[3] = String.valueOf(typeValue);
						}
						isConnected = tryConnect(context, router, macAddress, device, typeValue);

						if (!isConnected) {
							// 使用失败
							BluetoothParamUtil.uploadConnFailed(context, macAddress, typeValue);
						}
						if (isConnected) {
							// 设置为已使用
							BluetoothParamUtil.saveInt(context, macAddress, typeValue, isConnected);
							Log.d(tag, "connectIdentify:" + Arrays.toString(identifyResults));
							return isConnected;
						}
					}
				}
			}
		}


		// The server value is the last attempt, so its result is returned whether or not it
		// connects. A null or non-positive reply leaves the result false.
		if (isNetworkConnected(context)) {
			// 读取服务器参数
			Integer cloudValue = BluetoothParamUtil.queryBtParam(macAddress);
			if (cloudValue != null && cloudValue > 0) {
				identifyResults[4] = String.valueOf(cloudValue);
				isConnected = tryConnect(context, router, macAddress, device, cloudValue);
				if (isConnected) {
					BluetoothParamUtil.saveInt(context, macAddress, cloudValue, isConnected);
				}
				Log.d(tag, "connectIdentify:" + Arrays.toString(identifyResults));
				return isConnected;
			}
		}
		Log.d(tag, "connectIdentify:" + Arrays.toString(identifyResults));
		return isConnected;

	}

	/**
	 * 尝试连接，根据value调节音量
	 */
	public static boolean tryConnect(Context context, DeviceRouter<?, ?, ?> router, String macAddress, BluetoothDevice device,
			int value) {
		// BluetoothParamUtil splits the value into two parts. One is written directly with
		// setVolume. The other goes to applyVolume, which adds it above the low four bits of that
		// first part.
		int soft = BluetoothParamUtil.getLowNibble(value);
		int inTurn = BluetoothParamUtil.getHighNibble(value);
		// 设置软件音量
		BluetoothAdapterHolder.setVolume(soft);
		// 设置手机轮询音量
		applyVolume(inTurn);
		boolean isConnected = router.connect(device);
		try {
			// The pause gives BluetoothState.connected time to update, and an interrupt only cuts
			// the wait short. The result is true only when router.connect returned true and the
			// flag is set after the pause.
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isConnected = isConnected && BluetoothState.connected;
		return isConnected;
	}

	/**
	 * 读取内核的版本号
	 */
	public static String readKernelVersion() {
		InputStream kis = null;
		try {
			// If the file is missing, the method returns an empty string right away.
			kis = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}

		String result = "";
		String kernelVersion = "";
		BufferedReader bfr = new BufferedReader(new InputStreamReader(kis), 8 * 1024);
		try {
			String line;
			// Lines are joined with no separator, so the file is parsed as one string.
			while ((line = bfr.readLine()) != null) {
				kernelVersion += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bfr.close();
				kis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (kernelVersion != "") {
			try {
				// Takes the token after the first "version ". For "Linux version 3.4.5 #1 SMP",
				// begin is 6 and the remainder starts "3.4.5 #1", which yields "3.4.5". If no
				// space follows, substring throws and the method returns "".
				int begin = kernelVersion.indexOf("version ");
				kernelVersion = kernelVersion.substring(begin + 8);
				int end = kernelVersion.indexOf(" ");
				result = kernelVersion.substring(0, end);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 弹出一个Dialog,提示是否继续进行重试连接
	 */
	@SuppressWarnings("deprecation")
	public static void showRetryDialog(Context context) {
		Log.e(tag, "show dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext()).setTitle("提示")
				.setOnKeyListener(backKeyListener).setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage("上次音频连接失败，是否重试连接？");
		builder.setPositiveButton("确定", new PositiveClickListener(context));
		builder.setNegativeButton("取消", new NegativeClickListener(context));
		// After create, the window type is set to TYPE_SYSTEM_ALERT so the dialog can appear from
		// an application context outside any activity. Android requires the system-alert-window
		// permission for that type. Because cancel, outside touches and the back press are all
		// disabled, the dialog is closed through its two buttons.
		AlertDialog dialog = builder.create();
		// 使用系统级的窗口类型
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取服务器IP
	 */
	public static String getServerIp() {
		return serverIp;
	}

	/**
	 * 获取服务器端口号
	 */
	public static String getServerPort() {
		return serverPort;
	}

	/**
	 * 判断当前网络是否可用
	 *
	 * @return true网络可用；false网络不可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// 得到网络连接信息
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Only Wi-Fi and mobile networks are checked, and other network types count as offline. A
		// null NetworkInfo counts as not connected.
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifiConnected = info != null && info.getState() == NetworkInfo.State.CONNECTED;
		Log.d(tag, "wifi是否连接：" + String.valueOf(wifiConnected));
		info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobileConnected = info != null && info.getState() == NetworkInfo.State.CONNECTED;
		Log.d(tag, "gprs是否连接：" + String.valueOf(mobileConnected));
		// 判断当前网络是否已经连接
		return wifiConnected || mobileConnected;
	}




}
