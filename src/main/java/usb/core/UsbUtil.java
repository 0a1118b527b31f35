/*
 * Holds the shared USB state and performs device I/O. The constructor registers a UsbReceiver for
 * detach and permission broadcasts, then starts DeviceScanner and PermissionPoller. While
 * deviceFound is false, the scanner enumerates devices every 3 seconds and posts message 1 for
 * each match. While connected is true, the poller checks the device every 1.5 seconds and posts 6
 * or 7. The device, connection, manager and flags are static and shared across instances and
 * threads. Transfers serialize on the static lock, and exchangeData, readData and pollStatus
 * return -1 until currentDevice is set and permitted.
 */
package usb.core;

import app.device.transfer.UsbTransfer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UsbUtil {

	public BroadcastReceiver receiver;
	public static UsbManager usbManager = null;
	public Handler handler;
	//当前使用的usb设备，该变量将被提供给usb通讯使用
	public static UsbDevice currentDevice = null;
	public static UsbDeviceConnection connection = null;
	/**
	 * Gates DeviceScanner's enumeration; UsbController's handler sets it false again on detach or
	 * denial.
	 */
	public static boolean deviceFound = false;
	public Context context;
	public static String permissionAction = "com.cylalix.USB.USB_PERMISSION";
	/**
	 * Gates PermissionPoller; set only after a successful open, and cleared on detach, denial or a
	 * poll exception.
	 */
	public static boolean connected = false;
	/**
	 * Guards every UsbTransfer call. The poller takes it and then calls pollStatus and readData,
	 * which take it again; Java monitors are reentrant, so this does not deadlock.
	 */
	public static Object lock = new Object();
	/**
	 * Each construction registers another receiver, which UsbController unregisters when it
	 * replaces the instance, and starts two threads that never end, so repeated construction adds
	 * duplicate threads.
	 */
	public UsbUtil(Context context, Handler handler, int[] deviceFilter, int[] interfaceFilter) {
		Log.d("usblistener", "start listen usb : USBUtil");
		deviceFound = false;
		this.context = context;
		this.handler = handler;
		this.receiver = new UsbReceiver(handler);
		//监听广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		intentFilter.addAction(permissionAction);

		context.registerReceiver(receiver, intentFilter);
		// The receiver may run before this assignment, which is why its permission check tests
		// usbManager for null.
		usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);//获取USBManager对象，便于获取对应参数
		//开启监听usb设备和已连接的usb是否有权限的线程
		new DeviceScanner().start();
		new PermissionPoller().start();
	}
	
	//查询返回数据包状态，返回值是-1代表没启动，0代表无数据，1代表有数据，2代表初始化成功
	public static int pollStatus(){
		// Holds the lock around a poll with a 2000 ms timeout; without a permitted current device
		// it returns -1 and does not poll.
		if(currentDevice != null && usbManager.hasPermission(currentDevice)){
			synchronized (lock) {
				return UsbTransfer.poll(2000, currentDevice, connection);
			}
		}
		return -1;
	}
	
	public class DeviceScanner extends Thread {
		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					// 如果设备没找到，则枚举
					if(!deviceFound){
						//枚举设备列表
						for (UsbDevice dev : usbManager.getDeviceList().values()) {
							if (dev.getInterface(0).getInterfaceClass() != 255)
								Log.d("USBUtils", "枚举的设备:"+dev);//枚举的设备
							if(checkDeviceInterface(UsbUtil.this, dev)){
								// When two matching devices are found in one pass, both are
								// posted; each requestPermission overwrites currentDevice, so the
								// later one becomes current.
								deviceFound = true;
								getHandler(UsbUtil.this).obtainMessage(1, dev).sendToTarget();//枚举到usb设备，发送信息。
							}
						}
					}
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class PermissionPoller extends Thread {
		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					if (connected) {
						synchronized (lock) {
							int status = pollStatus();
							Message msg = null;
							// Status 1 reads up to 50 bytes, which are discarded, and posts 6.
							// Status 2 posts 7. Statuses 0 and -1 post nothing.
							if (status != 0) {
								if (status == 1) {
									byte[] readData = new byte[50];
									readData(readData, 3000);
									msg = getHandler(UsbUtil.this).obtainMessage(6);
									msg.sendToTarget();
								} else if (status == 2) {
									msg = getHandler(UsbUtil.this).obtainMessage(7);
									msg.sendToTarget();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After any exception, polling stops until a new permission grant sets
					// connected again.
					connected = false;
				}
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	public static Handler getHandler(UsbUtil util) {
		return util.handler;
	}
	
	public static boolean checkDeviceInterface(UsbUtil util, UsbDevice dev){
		return util.checkInterfaceClass(dev);
	}
	
	/*
	 * 函数:checkInterfaceClass 功能:检查第一个接口的类型是否为智能卡设备(CCID) 参数:插入设备信息 返回值:true:是，false;否
	 */
	public final boolean checkInterfaceClass(UsbDevice device) {
		boolean hasMassStorage = false;
		int size = device.getInterfaceCount();
		int interfaceClass = device.getInterface(0).getInterfaceClass();
		if (device.getInterface(0).getInterfaceClass() != 255){
			Log.d("USBUtils", "interface："+size+ ", usb设备类型:"+interfaceClass);
		}
		hasMassStorage = false;
		if (interfaceClass == UsbConstants.USB_CLASS_CSCID){
			hasMassStorage = true;
		}
		return hasMassStorage;
	}
	/**
	 * Passes the cancel flag through to UsbTransfer.transfer under the lock; -1 means no current
	 * device or no permission for it.
	 */
	public int exchangeData(final byte[] in, int len,final byte[] out, long timeout,boolean cancel) {
		if(currentDevice != null && usbManager.hasPermission(currentDevice)){
			synchronized (lock) {
				return UsbTransfer.transfer(in, len, out, timeout, currentDevice, connection,cancel,false);
			}
		}else{
			return -1;
		}
	}
	public int readData(final byte[] out, long timeout) {
		if(currentDevice != null && usbManager.hasPermission(currentDevice)){
			synchronized (lock) {
				return UsbTransfer.read(out,timeout, currentDevice, connection);
			}
		}else{
			return -1;
		}
	}
	/*
	 * 函数:openDevice 功能:打开设备连接 参数:usb设备 返回值:是否连接成功，true:连接成功，false:连接失败
	 */
	public boolean openDevice(UsbDevice dev) {
		try {
			Log.d("USBUtils", "连接的usb设备"+dev.getDeviceName()+"vid:"+dev.getVendorId()+",pid:"+dev.getProductId());
			// openDevice can return null, so a null connection counts as failure.
			connection = usbManager.openDevice(dev);
			return connection != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//申请权限
	public void requestPermission(UsbDevice dev){
		// Recorded before the request so that the receiver's permission check tests this device.
		currentDevice = dev;
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(
				this.context, 0, new Intent(permissionAction), 0);
		//申请权限
		usbManager.requestPermission(dev, mPermissionIntent);
	}
	/*
	 * 函数:closeConnection 功能:设备断开连接，回收资源 参数:无 返回值:是否关闭成功，true:关闭成功，false:关闭失败
	 */
	public boolean closeConnection() {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
