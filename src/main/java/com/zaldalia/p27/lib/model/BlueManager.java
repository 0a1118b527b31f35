/*
 * Wraps one Bluetooth link to a card terminal and turns each terminal operation into a single
 * framed request and reply. creatBlueManager builds the singleton on the classic Bluetooth path,
 * where a broadcast receiver feeds discovery and disconnect events to the BlueStateListener; on
 * the BLE path blelis reports those events instead. Command methods check isConnected, mostly
 * advance orderSSC, pack their fields as hex TLV text with packSendTLV, frame them through
 * DCPackageOrder and call sendOrder, which may encrypt, then sends, checks the LRC and strips the
 * frame. Replies share one body layout: command id at bytes 1-2, an ASCII status pair at bytes 4-5
 * and TLV data from byte 6. Results come back either as a boolean or as a map whose key "0000"
 * holds a status code. Connection flag, sequence number, last frame and chunked-read progress all
 * live in instance fields shared by every call.
 */
package com.zaldalia.p27.lib.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth3.ConnectDevice;
import com.zaldalia.p27.lib.bluetooth4.BleConnectDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBleListener;
import com.zaldalia.p27.lib.inter.BlueStateListener;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;
import com.zaldalia.p27.lib.util.DES3Utils;
import com.zaldalia.p27.lib.util.DcConstant;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	蓝牙连接创建类
 */
public class BlueManager {
	private static final String TAG = "BlueManager";

	/**
	 * Service UUID strings set by setUUIDFilterList. The BLE scan receives them. On the classic
	 * path a non-null list makes the receiver drop any found device whose cached UUIDs contain
	 * none of them.
	 */
	private List<String> uuidList = null;
	/**
	 * Name substrings set by setNameFilter; null accepts every name, see isMatchFilter.
	 */
	private List<String> m_btNameFilter = null;
	/**
	 * Selects the transport: true routes scanning, connecting and sendOrder through bleConDevice,
	 * false routes them through connectDevice and the system discovery broadcasts.
	 * creatBlueManager sets it to false.
	 */
	private boolean isBLE = false;
	/**
	 * Devices reported during the current scan. startDiscovery clears it, and ifAddressExist uses
	 * it to keep one entry per address.
	 */
	private List<DcBleDevice> devices = new ArrayList<DcBleDevice>();
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	/**
	 * Set by startDiscovery and cleared by a stop. onDestroy uses it to choose between stopping a
	 * scan and disconnecting, and the BLE stop callback reports only while it is set.
	 */
	private boolean isScanning = false;
	/**
	 * Gate checked by the command methods. A successful classic connect or the BLE init callback
	 * sets it; disconnect callbacks, the ACL broadcast and adapter shutdown clear it.
	 */
	private boolean isConnected = false;
	/**
	 * Static so the connect thread and receiver registration can reach it. Each creatBlueManager
	 * call replaces it, even when the singleton already exists.
	 */
	private static Context mContext;
	/**
	 * Frame sequence number stamped into each packed frame; dealSSC advances it before packing.
	 */
	private char orderSSC = 0;
	/**
	 * Last frame built. Command methods fill it and sendOrder sends it; encryptMode overwrites it
	 * with the encrypted wrapper.
	 */
	private byte[] sendMsg = null;

	/**
	 * When true, sendOrder encrypts outgoing frames with DES3Utils and decrypts the reply body.
	 */
	private boolean isEncFlag = false;

	/**
	 * Singleton instance. creatBlueManager fills it and onDestroy clears it, so the next call
	 * builds a fresh one.
	 */
	public static BlueManager blueManager;	//Blue对象
	private BleConnectDevice bleConDevice;	//4.0蓝牙
	private ConnectDevice connectDevice;	//2.0蓝牙
	/**
	 * Device last reported as connected. Callbacks pass it to the listener, and disconnectDevice
	 * uses its address on the BLE path.
	 */
	private DcBleDevice conDevice;	//已连接设备
	private BlueStateListener blueStateListener;
	/**
	 * Tracks whether mReceiver is registered, so unRegistReceive only unregisters a receiver that
	 * was added.
	 */
	private boolean isRegist;

	/**
	 * 私有构造
	 */
	private BlueManager(){}

	/**
	 * 创建blueManager单例对象
	 * @param context 上下文
	 * @param bll 蓝牙状态回调接口
	 * @return
	 */
	public static BlueManager creatBlueManager(Context context,BlueStateListener bll){
		// The context is replaced on every call, so later receiver work and connects use the
		// latest caller's context.
		mContext = context;
		// Construction and receiver registration happen only once; later calls only swap the
		// listener below.
		if(blueManager==null){
			DCCharUtils.showLogD(TAG, "blueManager is null...");
			blueManager = new BlueManager();
			//设置当前蓝牙连接为：2.0蓝牙
			blueManager.isBLE = false;
			// Because isBLE is forced to false just above, only the classic branch below runs. The
			// BLE branch would wire blelis as the callback of the BLE layer.
			DCCharUtils.showLogD(TAG, "isBLE::"+blueManager.isBLE);
			//获取蓝牙连接实例
			if(blueManager.isBLE){
				blueManager.bleConDevice = new BleConnectDevice(context);
				blueManager.bleConDevice.setDcBleListener(blueManager.blelis);
			}else{
				blueManager.connectDevice = new ConnectDevice();
				//注册蓝牙广播
				if(blueManager.isRegist){
					blueManager.unRegistReceive();
				}
				// Registration uses the application context, so it outlives the caller's activity
				// until onDestroy unregisters it.
				blueManager.isRegist = true;
				blueManager.regisitBluetoothReceiver();
			}
		}
		// The listener is replaced on each call, so only the most recent caller receives scan and
		// connection events.
		blueManager.blueStateListener = bll;

		return blueManager;
	}

	/**
	 * Callback for the BLE layer; it switches on the action code. 0 adds a matching found device
	 * and reports scanDeviceState(1). 6 marks the link ready and reports conDeviceState(1). 5
	 * reports conDeviceState(2) for a known device. 9 ends an active scan with scanDeviceState(0).
	 * 10 maps error codes 102 and 105 to conDeviceState(0) and 124 to scanDeviceState(0). Codes 1,
	 * 2, 3, 7 and 8 only log.
	 */
	DcBleListener blelis = new DcBleListener() {

		@Override
		public void onComplete(DcBle dcBle) {
			DCCharUtils.showLogD(TAG," DcBleListener onComplete  dcBle.getMsg()"+"");
			if (dcBle != null) {

				DCCharUtils.showLogD(TAG, "dcBle.getMsg() >>>>> " + dcBle.getMsg());
				switch (dcBle.getAction()) {
					case 0:
						DCCharUtils.showLogD(TAG, " AddOk");
						DcBleDevice device = (DcBleDevice)dcBle.getBiz();
						// 把搜索到的设备加入到设备列表中
						if(device != null && isMatchFilter(device.getDeviceName())){
							devices.add(device);
							blueStateListener.scanDeviceState(1,device);
						}
						break;
					case 2:
						DCCharUtils.showLogD(TAG, " 读取数据成功 ");
						DCCharUtils.showLogD(TAG, " ReadOk get the hexString is >>>>> " + dcBle.getMsg());
						break;
					case 3:
						DCCharUtils.showLogD(TAG, " 写入数据成功 ");
						break;
					case 1:
						DCCharUtils.showLogD(TAG, " ConnectOk");
						break;
					case 6:
						DCCharUtils.showLogD(TAG, " 初始化成功 ");
						// Only this step sets isConnected, not code 1, so commands stay blocked
						// until the BLE layer reports that initialisation is done.
						isConnected = true;

						conDevice = (DcBleDevice) dcBle.getBiz();
						blueStateListener.conDeviceState(1,conDevice);

						break;
					case 5:
						DCCharUtils.showLogD(TAG, " 断开蓝牙连接 ");
						if(conDevice != null){
							isConnected = false;
							blueStateListener.conDeviceState(2,conDevice);
						}
						break;
					case 10:
						int errorCode = dcBle.getStatus();
						String error = dcBle.getMsg();
						// For action 10 the biz object carries the device address as a String, not
						// a DcBleDevice.
						String deviceAddress = (String) dcBle.getBiz();
						DCCharUtils.showLogD(TAG, "errorCode::"+errorCode+">>>errorMsg::"+error+">>>deviceAddress::"+deviceAddress);
						if(errorCode == 105){
							blueStateListener.conDeviceState(0,conDevice);
						}else if(errorCode == 102){
							blueStateListener.conDeviceState(0,conDevice);
						}else if(errorCode == 124){
							DCCharUtils.showLogD(TAG,"ERROR_BIND_SERVICES");
							blueStateListener.scanDeviceState(0,null);
						}
						break;
					case 7:
						DCCharUtils.showLogD(TAG, "读取距离成功");
						break;
					case 8:
						DCCharUtils.showLogD(TAG, "成功启动蓝牙service");
						break;
					case 9:
						DCCharUtils.showLogD(TAG, "回调函数中的。。。停止扫描");
						// The flag check stops a repeated stop callback from reporting the scan
						// end twice.
						if(isScanning) {
							isScanning = false;
							blueStateListener.scanDeviceState(0,null);
						}
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * 停止扫描
	 */
	private static final int STOP_BTH_DISCOVERY = 1;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds the singleton. The delayed stop message from startDiscovery runs stopDiscovery
	 * on that thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_BTH_DISCOVERY) {
				DCCharUtils.showLogD(TAG, "receive delay msg");
				stopDiscovery();
			}
		}
	};


	/**
	 * 开始扫描设备
	 * @param timeout 扫描的超时时间
	 */
	public void startDiscovery(long timeout){
		// Each scan starts fresh: the device list is emptied so results from an earlier scan are
		// not mixed in.
		if(devices!=null){
			devices.clear();
		}
		//如果timeout < 15000 ，则扫描15s
		timeout = timeout < 15000 ? 15000 : timeout ;
		isScanning = true;
		if(!isBLE){
			DCCharUtils.showLogD(TAG,"正在搜索>>>蓝牙版本:3.0");
			long startTime = SystemClock.elapsedRealtime();
			// Retries the adapter's startDiscovery every 100 ms on the calling thread. It stops
			// when discovery starts, when the adapter is off, or when timeout has elapsed, so this
			// call can block for up to the whole timeout.
			while (true){
				if(!bluetoothAdapter.startDiscovery()){
					if(!bluetoothAdapter.isEnabled() || SystemClock.elapsedRealtime() - startTime >= timeout){
						break;
					}
					DCCharUtils.showLogD(TAG,"startDiscovery failed, try again...");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					break;
				}
			}
			// Posted whether or not discovery started. STOP_BTH_DISCOVERY reaches mHandler after
			// timeout and calls stopDiscovery, which reports the scan end.
			mHandler.sendEmptyMessageDelayed(STOP_BTH_DISCOVERY, timeout);	//扫描超时后停止扫描

		}else{
			DCCharUtils.showLogD(TAG,"正在搜索>>>蓝牙版本:4.0");
			// On the BLE path the scan timeout is handed to bleConDevice, which reports the stop
			// through blelis action 9.
			bleConDevice.startScan(uuidList,timeout);
		}

	}

	/**
	 * 停止扫描
	 */
	public void stopDiscovery(){
		// Cancels only when the adapter reports it is discovering; isScanning is cleared only on
		// that branch.
		DCCharUtils.showLogD(TAG,"stopDiscovery...");
		if(bluetoothAdapter.isDiscovering()){
			isScanning = false;
			if(isBLE){
				bleConDevice.stopScan();
			}else{
				bluetoothAdapter.cancelDiscovery();
				// Blocks the caller for one second after the cancel. startConnect calls this
				// method first, so when a scan is running this pause comes before the connect
				// attempt.
				SystemClock.sleep(1000);
				DCCharUtils.showLogD(TAG,"bluetoothAdapter.is Discovering..."+bluetoothAdapter.isDiscovering());
			}

		}else{
			DCCharUtils.showLogD(TAG,"bluetoothAdapter.is not Discovering...");
		}
		// Reported on both branches, so the listener gets scanDeviceState(0) even when no scan was
		// running, including when startConnect calls this.
		blueStateListener.scanDeviceState(0,null);
	}

	/**
	 * 根据地址建立连接
	 * @param addStr 设备地址
	 * @param timeout 连接超时
	 */
	public void startConnect(final String addStr,final long timeout){
		// Discovery is stopped first, and the connection flag is dropped before any attempt, so
		// commands are refused until the new link is confirmed.
		DCCharUtils.showLogD(TAG,"link begin"+addStr);
		stopDiscovery();

		isConnected = false;
		DCCharUtils.showLogD(TAG,"开始连接>>>addStr::"+addStr);
		// The connect runs on a new background thread, so this method returns at once. The outcome
		// arrives only through conDeviceState: 1 on success, 0 after both classic attempts fail.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!isBLE){
						DCCharUtils.showLogD(TAG, "20160201-1838");
						connectDevice.connectDevice(addStr, mContext, timeout);
						if(connectDevice.isDeviceConnected()){
							DCCharUtils.showLogD(TAG, "连接"+addStr+"成功1");
							isConnected = true;
							conDevice = connectDevice.getConnDevice();
							DCCharUtils.showLogD(TAG, "conDeviceState(1, conDevice)回调前");
							blueStateListener.conDeviceState(1, conDevice);
							DCCharUtils.showLogD(TAG, "conDeviceState(1, conDevice)回调后");
						}else{
							DCCharUtils.showLogD(TAG, "连接2"+addStr);

							// After a failed first classic attempt: wait 2 s, remove the bond with
							// clearDevice, then make one more attempt with the same timeout.
							SystemClock.sleep(2000);

							DCCharUtils.showLogD(TAG, "连接2"+ addStr +"before clear ");
							clearDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addStr));
							DCCharUtils.showLogD(TAG, "连接2"+ addStr +"after clear ");

							connectDevice.connectDevice(addStr, mContext, timeout);
							if(connectDevice.isDeviceConnected()){
								DCCharUtils.showLogD(TAG, "连接"+addStr+"成功2");
								isConnected = true;
								conDevice = connectDevice.getConnDevice();
								blueStateListener.conDeviceState(1, conDevice);
							}else{
								isConnected = false;
								DCCharUtils.showLogD(TAG, "连接"+addStr+"失败");
								blueStateListener.conDeviceState(0,conDevice);
							}
						}

					}else{
						// On BLE the result comes back through blelis, not through this thread.
						bleConDevice.connect(addStr);
					}
				} catch (Exception e) {
					// Exceptions are only printed; in that case this thread makes no
					// conDeviceState call.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 解除配对，超时则重启蓝牙适配器
	 */
	private void clearDevice(BluetoothDevice bt) {


		// Removes the bond through the hidden removeBond method, found by reflection, then polls
		// the bond state. If the device is still bonded, the adapter is switched off and on. The
		// method blocks for at least four seconds; startConnect's background thread absorbs that
		// wait.
		int waitCount = 0;
		try {
			{
				Method m = BluetoothDevice.class.getMethod("removeBond");
				m.invoke(bt);

				SystemClock.sleep(4000);
			}

			// Polls once a second. waitCount reaches 7 once seven one-second waits have passed,
			// and that is the value the adapter restart below tests for.
			while (bt.getBondState()!= BluetoothDevice.BOND_NONE){
				if(waitCount > 6){
					break;
				}
				SystemClock.sleep(1000);
				waitCount++;
				Log.d("qxjtest","clear pair");
			}



			if(waitCount == 7){
				Log.d("qxjtest","timeout1");

				// Adapter restart: wait up to 10 s for the adapter to turn off, then up to 10 s
				// for it to turn on. If either wait runs out, the method returns without further
				// action.
				bluetoothAdapter.disable();
				waitCount = 0;
				while(bluetoothAdapter.isEnabled() && waitCount < 10){
					waitCount++;
					SystemClock.sleep(1000);
					Log.d("qxjtest","disable waiting");
				}
				if(waitCount == 10){

					Log.d("qxjtest","close failed");
					return;
				}
				waitCount = 0;
				Log.d("qxjtest","before enable");
				bluetoothAdapter.enable();
				Log.d("qxjtest","after enable");

				while(!bluetoothAdapter.isEnabled() && waitCount < 10){
					waitCount++;
					SystemClock.sleep(1000);
					Log.d("qxjtest","enable waiting");
				}
				if(waitCount == 10){

					Log.d("qxjtest","open failed");
					return;
				}

			}



		} catch (Exception e) {
			// Reflection and adapter failures are logged and swallowed, so the caller's second
			// connect attempt still goes ahead.
			Log.e("qxjtest",e.getMessage());
		}



   	}


	/**
	 * 密钥等初始化
	 * @return
	 */
	public boolean initDevice(String[] initArray){
		// Refuses when not connected; any exception from packing or sending yields false.
		DCCharUtils.showLogD(TAG,"initDevice...");

		if(!isConnected){
			return false;
		}
		try{

			return writeDeviceInfo(initArray);

		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 写入设备信息
	 * @param initArray
	 * @return
	 */
	private boolean writeDeviceInfo(String[] initArray){
		// Expects exactly 11 entries in the order tmkIndex, tmk, masterKCV, pekIndex, pek, pekKCV,
		// mak, makKCV, trackK, trackKCV, curDate. Each becomes TLV tag 01 to 0B in that order;
		// null or empty entries are left out of the payload.
		DCCharUtils.showLogD(TAG,"writeDeviceInfo...");

		byte[] receiveRes = null;

		//校验入参长度
		if(initArray.length != 11){
			return false;
		}

		String tmkIndex = "";
		String tmk = "";
		String masterKCV = "";
		String pekIndex = "";
		String pek = "";
		String pekKCV = "";
		String mak = "";
		String makKCV = "";
		String trackK = "";
		String trackKCV = "";
		String curDate = "";

		// The sequence number is advanced before packing, so the frame built below carries the new
		// value.
		dealSSC();

		tmkIndex = initArray[0] == null ? "" : initArray[0];
		tmk = initArray[1] == null ? "" : initArray[1];
		masterKCV = initArray[2] == null ? "" : initArray[2];
		pekIndex = initArray[3] == null ? "" : initArray[3];
		pek = initArray[4] == null ? "" : initArray[4];
		pekKCV = initArray[5] == null ? "" : initArray[5];
		mak = initArray[6] == null ? "" : initArray[6];
		makKCV = initArray[7] == null ? "" : initArray[7];
		trackK = initArray[8] == null ? "" : initArray[8];
		trackKCV = initArray[9] == null ? "" : initArray[9];
		curDate = initArray[10] == null ? "" : initArray[10];


		//tlv封装
		if(tmkIndex != null && !"".equals(tmkIndex)){
			tmkIndex = packSendTLV("01", tmkIndex);
		}
		if(tmk != null && !"".equals(tmk)){
			tmk = packSendTLV("02", tmk);
		}
		if(masterKCV != null && !"".equals(masterKCV)){
			masterKCV = packSendTLV("03", masterKCV);
		}
		if(pekIndex != null && !"".equals(pekIndex)){
			pekIndex = packSendTLV("04", pekIndex);
		}
		if(pek != null && !"".equals(pek)){
			pek = packSendTLV("05", pek);
		}
		// Example: a pekKCV of 8 hex digits gets 24 F characters appended, giving 32 before it is
		// wrapped in tag 06.
		if(pekKCV != null && !"".equals(pekKCV)){
			//不足32位右补F
			while(pekKCV.length() < 32){
				pekKCV += "F";
			}
			pekKCV = packSendTLV("06", pekKCV);
		}
		if(mak != null && !"".equals(mak)){
			mak = packSendTLV("07", mak);
		}
		if(makKCV != null && !"".equals(makKCV)){
			makKCV = packSendTLV("08", makKCV);
		}
		if(trackK != null && !"".equals(trackK)){
			trackK = packSendTLV("09", trackK);
		}
		if(trackKCV != null && !"".equals(trackKCV)){
			trackKCV = packSendTLV("0A", trackKCV);
		}
		if(curDate != null && !"".equals(curDate)){
			curDate = packSendTLV("0B", curDate);
		}

		// Skipped fields are still empty strings here, so the concatenation simply leaves them
		// out.
		String resultTlvStr = tmkIndex+tmk+masterKCV+pekIndex+pek+pekKCV+mak+makKCV+trackK+trackKCV+curDate;

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(resultTlvStr);

		// Frame made of 'L', 'K', '/', command id 0xF1 0x03, the current sequence number, the TLV
		// bytes and a trailing 0x03. The result is true only if the reply echoes the same id with
		// status 00.
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xf1, (char)0x03, orderSSC,dealBytes,(char)0x03);

		DCCharUtils.showLogD(TAG,"sendMsg::"+sendMsg);

		receiveRes = sendOrder(sendMsg,0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean istrue = praseRes2Bool(receiveRes,(char)0xf1,(char)0x03);

		return istrue;
	}

	/**
	 * 更新硬件
	 * @return
	 */
	public boolean updateHardware(){
		// Sends three fixed fields: tag 01 with 01, tag 02 with four zero bytes, and tag 03 with
		// no value, which packSendTLV writes as the tag followed by a zero length.
		DCCharUtils.showLogD(TAG,"updateHardware...");

		if(!isConnected){
			return false;
		}

		byte[] receiveRes = null;

		dealSSC();
		String tlv01 = "01";
		String tlv02 = "00000000";
		String tlv03 = "";

		tlv01 = packSendTLV("01", tlv01);
		tlv02 = packSendTLV("02", tlv02);
		tlv03 = packSendTLV("03", tlv03);

		String tlvStr01 = tlv01+tlv02+tlv03;

		byte[] tlvBytes = DCCharUtils.hexString2ByteArray(tlvStr01);

		// Command id 0x1D 0x09; praseRes2Bool checks the reply against the same id.
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1d, (char)0x09, orderSSC,tlvBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg,0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));


		boolean istrue = praseRes2Bool(receiveRes,(char)0x1d,(char)0x09);


		return istrue;
	}

	/**
	 * 清除密钥信息
	 * @return
	 */
	public boolean deleteInitData(){
		// Sends command 0x1C 0x1A with no payload; the result is true only when the reply echoes
		// that id with status 00.
		DCCharUtils.showLogD(TAG,"deleteInitData...");
		byte[] receiveRes = null;

		if(!isConnected){
			return false;
		}

		dealSSC();
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1c, (char)0x1a, orderSSC,null,(char)0x03);

		receiveRes = sendOrder(sendMsg,0);
		DCCharUtils.showLogD(TAG,"receiveRes::"+receiveRes);

		//解包返回结果
		boolean istrue = praseRes2Bool(receiveRes, (char)0x1c, (char)0x1A);


		return istrue;
	}

	/**
	 * 写入用户自定义信息
	 * @return
	 */
	public boolean writeUserInfo(String inputStr){
		// Writes a length-prefixed UTF-8 string in chunks of packLen bytes with command 0x1E 0x06
		// and stops at the first chunk that fails. Example: 600 bytes of text become a 602-byte
		// buffer, sent as 256 bytes at offset 0, 256 at offset 256 and 90 at offset 512.
		DCCharUtils.showLogD(TAG,"writeUserInfo...");
		if(!isConnected){
			return false;
		}

		if(inputStr == null){
			return false;
		}

		byte[] receiveRes = null;
		//1、获取数据长度

		//2、字节截取
		int il = inputStr.length();
		DCCharUtils.showLogD(TAG,"il::"+il);
		if(il == 0){
			return false;
		}

		try{
			byte[] apduBuffer = null;
			byte[] tempbuffer; // 临时数组
			int packlen = packLen; // 分包长度
			int resCount = 1; // 总分包个数
			int pos = 0; // 当前起始位置
			int inlen;
			int outlen = 0; // 已经处理的字符串长度
			String inStr = "";
			// The length prefix counts UTF-8 bytes, not characters, so il is recomputed from
			// dataBytes here.
			byte[] dataBytes = inputStr.getBytes("UTF-8");
			il = dataBytes.length;
			//拼写入参说明
			inStr += (char) (il >> 8);// 高byte
			inStr += (char) (il - ((il >> 8) << 8));// 低byte
			inStr += inputStr;
			// Buffer layout: two length bytes, high then low, followed by the text. readUserInfo
			// expects the same two-byte prefix when reading it back.
			apduBuffer = new byte[il + 2];
			apduBuffer[0] = (byte) (il >> 8);// 高byte
			apduBuffer[1] = (byte) il;// 低byte
			System.arraycopy(dataBytes, 0, apduBuffer, 2, il);
			DCCharUtils.showLogD(TAG,"inStr::"+inStr);
			//3、发送指令--拼指令流程：

			inlen = apduBuffer.length;// 总长度
			// The chunk count rounds up: 602 bytes at 256 per chunk gives 2 full chunks plus 1, so
			// 3, while exactly 512 bytes gives 2.
			if (inlen % packlen == 0)
				resCount = inlen / packlen;
			else
				// 余数非零，分包数应为当前值加一
				resCount = inlen / packlen + 1;


			// Every chunk except the last is a full packlen. Each carries a two-byte offset and a
			// two-byte length before its data, all inside TLV tag 01.
			while (resCount > 1) // 数据分多次发送
			{
				tempbuffer = new byte[packlen];
				System.arraycopy(apduBuffer, outlen, tempbuffer, 0, packlen);

				String strPos = "" + (char) (pos >> 8) + (char) (pos - ((pos >> 8) << 8));// 该分包的起始位置
				String strLen = "" + (char) (packlen >> 8) + (char) (packlen - ((packlen >> 8) << 8));// 该分包长度
				String strPack = strPos + strLen;

				// Each chunk is a separate frame, so the sequence number advances once per chunk.
				dealSSC();
				String apduStr = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(strPack));
				apduStr += DCCharUtils.showResult16Str(tempbuffer);
				apduStr = packSendTLV("01", apduStr);

				byte[] dealBytes = DCCharUtils.hexString2ByteArray(apduStr);
				DCCharUtils.showLogD(TAG,"apduStr::"+dealBytes);
				sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x06, orderSSC,dealBytes,(char)0x03);

				receiveRes = sendOrder(sendMsg,0);
				DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

				boolean istrue = praseRes2Bool(receiveRes,(char)0x1e,(char)0x06);

				if(!istrue){	//如果分包中有失败，则终止所有分包
					return false;
				}

				pos += packlen;

				resCount--;
				outlen = (pos);
			}
			// 最后一个分包长度
			if (resCount == 1) {
				// The last chunk takes whatever remains after outlen; for an exact multiple of
				// packlen that is one full packlen.
				packlen = inlen - outlen;
				tempbuffer = new byte[packlen];
				{
					System.arraycopy(apduBuffer, outlen, tempbuffer, 0, packlen);
				}
				String strPos = "" + (char) (pos >> 8) + (char) (pos - ((pos >> 8) << 8));// 该分包的起始位置
				String strLen = "" + (char) (packlen >> 8) + (char) (packlen - ((packlen >> 8) << 8));// 该分包长度
				String strPack = strPos + strLen;

				dealSSC();
				String apduStr = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(strPack));
				apduStr += DCCharUtils.showResult16Str(tempbuffer);
				apduStr = packSendTLV("01", apduStr);

				byte[] dealBytes = DCCharUtils.hexString2ByteArray(apduStr);
				DCCharUtils.showLogD(TAG,"apduStr::"+dealBytes);
				sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x06, orderSSC,dealBytes,(char)0x03);

				receiveRes = sendOrder(sendMsg, 0);
				DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

				boolean istrue = praseRes2Bool(receiveRes,(char)0x1e,(char)0x06);


				// The overall result is the last chunk's reply, because any earlier failure has
				// already returned false.
				return istrue;

			}

			return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/** 数据包最大长度 */
	private int packLen = 256;
	/** 当前包数 */
	private int  curPack = 1;
	/** 总接收数据长度 */
	private int countLen = 0;
	/**
	 * Byte offset of the next read in the chunked readUserInfo.
	 */
	private int pyAddress = 0;
	/**
	 * Total bytes requested so far, counting the two-byte length prefix.
	 */
	private int curLen = 0;
	/**
	 * Size of the next read, capped at packLen.
	 */
	private int dLen = 0;
	/** 保持临时数据变量 */
	private Map<String, String> infoMap = new HashMap<String, String>();
	/**
	 * 读取用户自定义信息
	 * @return
	 */
	public Map<String,String> readUserInfo(){

		// Resets the chunked-read state and starts at offset 0 with a packLen-sized read. The
		// private overload then recurses until the declared length is covered, leaving the status
		// under "0000" and the text under "01".
		curPack = 1;
		countLen = 0;
		pyAddress = 0;
		curLen = dLen = packLen;
		infoMap = new HashMap<String, String>();
		infoMap = readUserInfo( this.pyAddress, this.dLen);

		return infoMap;
	}

	/**
	 * Reads one chunk with command 0x1E 0x08 and appends its tag 01 value to what earlier chunks
	 * stored in infoMap. Example for 600 bytes of text: countLen is 602, and the reads cover 256
	 * bytes at 0, 256 at 256, then 90 at 512. After that curLen equals countLen and the text is
	 * decoded.
	 */
	private Map<String,String> readUserInfo(int pyAddress,int length){
		DCCharUtils.showLogD(TAG,"readUserInfo");

		if(!isConnected){
			infoMap.clear();
			infoMap.put("0000","0004");
			return infoMap;
		}
		byte[] receiveRes = null;

		String pyAddH = "";		//偏移地址高位
		String pyAddL = "";		//偏移地址低位
		String dataLenH = "";	//读取数据长度高位
		String dataLenL = "";	//读取数据长度低位

		// Offsets and lengths are split into high and low bytes. For an offset of 512, h is 2 and
		// l is 0.
		char h ;
		char l ;
		//地址偏移计算
		h = (char)(pyAddress>>8);
		l =(char)(pyAddress - ((pyAddress>>8)<<8));

		pyAddH = "" + h;
		pyAddL = "" + l;

		try{
			h = (char)(length>>8);
			l = (char)(length - ((length>>8)<<8));

			dataLenH = "" + h;
			dataLenL = "" + l;

			dealSSC();

			//24位 查询
			String commString = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(pyAddH+pyAddL+dataLenH+dataLenL));

			// commString holds offset high, offset low, length high and length low as hex; it
			// becomes TLV tag 01 of the request.
			commString = packSendTLV("01", commString);
			byte[] dealBytes = DCCharUtils.hexString2ByteArray(commString);

			sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x08, orderSSC,dealBytes,(char)0x03);

			receiveRes = sendOrder(sendMsg,0);
			DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

			// Status mapping shared with the other map-returning methods. No reply gives 0001. A
			// bare two-byte 07 reply or status 07 gives 0002. Status 00 gives 0000 and processing
			// carries on. Anything else gives 0001.
			if( receiveRes == null ){
				infoMap.clear();
				infoMap.put("0000", "0001");
				return infoMap;
			}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
				infoMap.clear();
				infoMap.put("0000", "0002");
				return infoMap;
			}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
				infoMap.put("0000", "0000");
			}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
				infoMap.clear();
				infoMap.put("0000", "0002");
				return infoMap;
			}else{
				infoMap.clear();
				infoMap.put("0000", "0001");
				return infoMap;
			}


			// Body data starts after the six bytes that hold the id and status.
			byte[] dealBytes_1 = new byte[receiveRes.length-6];

			System.arraycopy(receiveRes, 6, dealBytes_1, 0, dealBytes_1.length);

			ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealBytes_1);

			// Mode 0 turns each value back into one char per byte, so the two length bytes and the
			// raw text survive for the checks below.
			Map<String,String> map2 = list2Map(list,0);

			String revStr = map2.get("01");

			if(revStr == null){
				infoMap.clear();
				infoMap.put("0000", "0001");
				return infoMap;
			}
			DCCharUtils.showLogD(TAG,"revStr::"+revStr);


			// Chunks are joined in order, so the string always starts with the two-byte prefix
			// from the first chunk.
			String newRevStr = infoMap.get("01");
			if(newRevStr != null && !"".equals(newRevStr)){
				revStr = newRevStr + revStr;
			}
			DCCharUtils.showLogD(TAG,"curPack::"+curPack);
			/**判断 是否是第一包数据 */
			if(curPack == 1){
				//前两个字符是长度
				char c1 = revStr.charAt(0);
				char c2 = revStr.charAt(1);
				// The first char is the high length byte. A value above 8 means a declared length
				// of 0x900 or more, which is returned as an empty tag 01.
				if(c1 >8 ){
					//超过8k 返回都不用存储放回
					infoMap.put("01", "");
					return infoMap;
				}
				// countLen includes the two prefix bytes. For a prefix of 0x02 0x58 it is 2*256 +
				// 88 + 2 = 602.
				countLen = (c1<<8) + c2 + 2;

			}

			DCCharUtils.showLogD(TAG,"curLen::"+curLen);
			DCCharUtils.showLogD(TAG,"countLen::"+countLen);
			DCCharUtils.showLogD(TAG,"ts.length::"+revStr.length());

			// Done once all declared bytes are read: the prefix is dropped, and the ISO-8859-1
			// chars, one per byte, are decoded as UTF-8.
			if( countLen <= curLen ){
				String ts = new String(revStr.substring(2,countLen).getBytes("ISO-8859-1"), "UTF-8");
				infoMap.put("01", ts);
				return infoMap;
			}else{
				infoMap.put("01",revStr );
			}


			curPack ++;
			// Plans the next read: it starts where the requested bytes ended and asks for the
			// rest, capped at packLen.
			dLen = countLen - curLen;
			this.pyAddress = curLen;

			if(dLen >= packLen){
				curLen += packLen;
				dLen = packLen;
			}else{
				curLen += dLen;
			}
			DCCharUtils.showLogD(TAG,"curLen::"+curLen);
			DCCharUtils.showLogD(TAG,"pyAddress::"+this.pyAddress);

			// Each chunk adds one recursion level. The high-byte check caps countLen at 8*256 +
			// 255 + 2 = 2305, so at most ten 256-byte reads.
			return readUserInfo(this.pyAddress,dLen);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; infoMap is reset to a single 0001 status.
		infoMap.clear();
		infoMap.put("0000", "0001");
		return infoMap;
	}
	/**
	 * 发送指令流
	 * @param inputStrArr
	 * @return
	 */
	public int sendFileOrder(String[] inputStrArr){
		// Sends the strings one after another, starting with the first. Returns 0 when every one
		// succeeded, or the 1-based index of the first failure.
		DCCharUtils.showLogD(TAG,"sendFileOrder...");
		return sendOrderStep(inputStrArr, 1);
	}
	/**
	 * 指令流传输
	 * @param inputStrArr 输入数据流
	 * @param step 当前要发送的循环
	 * @return 全部发送成功返回0，否则返回失败指令的序号
	 */
	private int sendOrderStep(String[] inputStrArr, int step){
		DCCharUtils.showLogW(TAG, "================================================");
		DCCharUtils.showLogW(TAG, "开始发送第 "+step+" 条指令");

		byte[] revBytes = null;		//接收数据
		if(!isConnected){
			return step;
		}

		// Each entry is hex text: the first four characters are the two-byte command id, and the
		// rest is the raw payload, sent without TLV wrapping. Example: an entry starting with 1E05
		// is sent as command 0x1E 0x05.
		int arrLen = inputStrArr.length;

		String inputStr = inputStrArr[step-1];
		// An entry shorter than four characters cannot hold an id, so it counts as a failure of
		// this step.
		if(inputStr.length() < 4)
			return step;

		String cla = inputStr.substring(0, 4);	//获取tlv数据域tag
		String val = inputStr.substring(4);		//获取tlv数据域value

		//拼指令
		dealSSC();

		byte[] log_flag = DCCharUtils.hexString2ByteArray(cla);
		byte[] val_Bytes = DCCharUtils.hexString2ByteArray(val);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', DCCharUtils.byte2char(log_flag[0]), DCCharUtils.byte2char(log_flag[1]), orderSSC, val_Bytes,(char)0x03);
		//发送指令
		revBytes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"发送第 "+step+" 条指令结果>>>revBytes::"+DCCharUtils.showResult16Str(revBytes));

		//解包返回结果
		boolean istrue = praseRes2Bool(revBytes, DCCharUtils.byte2char(log_flag[0]), DCCharUtils.byte2char(log_flag[1]));

		// The reply must echo this entry's own id with status 00 before the next entry is sent.
		if(istrue){
			DCCharUtils.showLogI(TAG, "发送第 "+step+" 条指令成功...");
			int nextStep = step+1;
			// With 3 entries, success at step 3 gives nextStep 4, which equals arrLen + 1, so the
			// method returns 0. Otherwise it recurses, one level per entry.
			if(nextStep == arrLen+1){	//指令流发送完毕
				return 0;
			}else{
				return sendOrderStep(inputStrArr, nextStep);
			}
		}else{
			DCCharUtils.showLogE(TAG, "发送第"+step+"条指令接收数据错误...");
			return step;
		}
	}
	/**
	 * 加载主密钥
	 * @param tmkIndex 密钥索引
	 * @param checkValue 密钥校验值
	 * @return
	 */
	public boolean loadMainKey(int tmkIndex,byte[] usek,byte[] checkValue){

		// Payload is TLV 01 with the key bytes as hex and TLV 02 with tmkIndex as a single
		// character, sent as command 0x1E 0x03. A null key is refused before any frame is built.
		if(!isConnected){
			return false;
		}

		if(usek == null){
			return false;
		}

		dealSSC();

		byte[] apduBytes;

		String usekStr = DCCharUtils.showResult16Str(usek);


		String usekStrTlv01 = packSendTLV("01", usekStr);

		char tmkchar = (char)tmkIndex;
		String keyIndexStr = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+tmkchar));

		String keyIndexStr_02 = packSendTLV("02", keyIndexStr);

		String dealStr = usekStrTlv01 + keyIndexStr_02;


		apduBytes = DCCharUtils.hexString2ByteArray(dealStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x03, orderSSC, apduBytes,(char)0x03);

		byte[] receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean isture = praseRes2Bool(receiveRes,(char)0x1e,(char)0x03);

		return isture;
	}
	/**
	 * 加载工作密钥
	 * @param tmkIndex 密钥索引
	 * @param checkValue 密钥校验值
	 * @return
	 */
	public boolean loadWorkKey(int tmkIndex,byte[] usek,byte[] checkValue){
		// Sends only the key bytes, in TLV tag 01 with command 0x1E 0x04; unlike loadMainKey, no
		// index field is added.
		if(!isConnected){
			return false;
		}

		if(usek == null){
			return false;
		}

		dealSSC();

		byte[] apduBytes;

		String usekStr = DCCharUtils.showResult16Str(usek);

		String usekStrTlv01 = packSendTLV("01", usekStr);

		String dealStr = usekStrTlv01;


		apduBytes = DCCharUtils.hexString2ByteArray(dealStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x04, orderSSC, apduBytes,(char)0x03);

		byte[] receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean isture = praseRes2Bool(receiveRes,(char)0x1e,(char)0x04);

		return isture;
	}
	/**
	 * 计算MAC
	 * @param keyIndex 密钥索引
	 * @param data 待计算MAC数据
	 * @param isRandom 是否带随机数
	 * @return Map
	 */
	public Map<String,String> calcMac(int keyIndex,byte[] data,boolean isRandom){
		// Sends the data as TLV 01 and a one-character tag 02 chosen by isRandom, with command
		// 0x1E 0x05. On status 00 the reply TLVs are decoded to text (mode 1) and merged next to
		// the "0000" status.
		DCCharUtils.showLogD(TAG, "calcMac...");
		Map<String,String> map = new HashMap<String,String>();
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		byte[] apduBytes;	//apdu

		String macData = DCCharUtils.showResult16Str(data);	//带计算mac数据信息

		dealSSC();
		String macData_01 = packSendTLV("01", macData);

		String randomStr = "";

		// The two branches differ only in the character placed in tag 02.
		if(isRandom){
			char charR = 'Z';
			String random = ""+charR;
			String randomS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(random));
			randomStr = packSendTLV("02", randomS);
		}else{
			char charR = 0x5c;
			String random = ""+charR;
			String randomS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(random));
			randomStr = packSendTLV("02", randomS);
		}

		String dealStr = macData_01 + randomStr;

		apduBytes = DCCharUtils.hexString2ByteArray(dealStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x05, orderSSC, apduBytes,(char)0x03);

		byte[] receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		//去除长度和id 后 数据域内容
		byte[] dealBytes = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealBytes, 0, dealBytes.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealBytes);

		Map<String,String> datamap = list2Map(list,1);

		map.putAll(datamap);

		return map;
	}
	/**
	 * 验证MAC
	 * @param keyIndex 密钥索引
	 * @param data 待验证MAC数据
	 * @param isRandom 是否带随机数
	 * @return
	 */
	public boolean verifyMac(int keyIndex,byte[] data,boolean isRandom){
		// Uses the same command id as calcMac, but first sets the lowest bit of the 20th hex digit
		// of the data, then reports only whether the reply has status 00.
		DCCharUtils.showLogD(TAG, "calcMac...");

		if(!isConnected){
			return false;
		}

		byte[] apduBytes;	//apdu

		String macData = DCCharUtils.showResult16Str(data);	//带计算mac数据信息


		// Fewer than 20 hex digits, that is under 10 bytes, cannot carry the changed digit, so the
		// call is refused.
		if(macData.length() < 20){
			return false;
		}

		//将第20个十六进制字符的最低位置1
		String charStr = (macData.substring(19,20));

		int intStr = Integer.parseInt(charStr, 16);

		// Clears bit 0 and adds 1, so the digit always becomes odd: 4 becomes 5, 7 stays 7, and A
		// becomes a lowercase b from Integer.toHexString.
		intStr = (intStr & 0xe) + 1;

		String increaseStr = Integer.toHexString(intStr);

		String mp1 = macData.substring(0, 19);
		String mp2 = macData.substring(20);

		macData = mp1 + increaseStr + mp2;

		dealSSC();
		String macData_01 = packSendTLV("01", macData);

		String randomStr = "";

		if(isRandom){
			char charR = 'Z';
			String random = ""+charR;
			String randomS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(random));
			randomStr = packSendTLV("02", randomS);
		}else{
			char charR = 0x5c;
			String random = ""+charR;
			String randomS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(random));
			randomStr = packSendTLV("02", randomS);
		}

		String dealStr = macData_01 + randomStr;

		apduBytes = DCCharUtils.hexString2ByteArray(dealStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0x1e, (char)0x05, orderSSC, apduBytes,(char)0x03);

		byte[] receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean istrue = praseRes2Bool(receiveRes,(char)0x1e,(char)0x05);

		return istrue;
	}

	/** 设置sam通道 */
	public Map<String,String> setChannelType(int CType){
		// Sends TLV 01 holding '0' followed by CType in decimal, so CType 1 gives 01, with command
		// 0xF1 0x04. Only the status is returned.
		DCCharUtils.showLogD(TAG, "getDeviceInfo...");
		Map<String,String> map = new HashMap<String,String>();
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		byte[] dealbyte = DCCharUtils.hexString2ByteArray(packSendTLV("01", "0"+CType));
		byte[] receiveRes = null;
		dealSSC();
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xf1, (char)0x04, orderSSC,dealbyte,(char)0x03);
		DCCharUtils.showLogD(TAG, "sendMsg::" + DCCharUtils.showResult16Str(sendMsg));
		receiveRes = sendOrder(sendMsg, 0);
		DCCharUtils.showLogD(TAG, "receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}
	}


	/**
	 * 获取硬件信息
	 * @return
	 */
	public Map<String,String> getDeviceInfo(){
		// Command 0xF1 0x01 with no payload. On success the reply TLVs are decoded to text, and
		// tag 06 is rebuilt without its 0xFF characters.
		DCCharUtils.showLogD(TAG, "getDeviceInfo...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		dealSSC();
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xf1, (char)0x01, orderSSC,null,(char)0x03);

		DCCharUtils.showLogD(TAG,"sendMsg::"+DCCharUtils.showResult16Str(sendMsg));

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}


		byte[] dealbyte_1 = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealbyte_1, 0, dealbyte_1.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealbyte_1);

		Map<String,String> datamap = list2Map(list,1);

		String reTTT = datamap.get("06");

		StringBuffer sb = new StringBuffer();

		int utf8Len = reTTT.length();

		//去掉其中的0xff字符
		for (int i = 0; i < utf8Len; i++) {
			// Example: a tag 06 value of 'A', 0xFF, 'B' becomes "AB"; the remaining characters
			// keep their order.
			char c = reTTT.charAt(i);
			if(c == 0xff){
				continue;
			}
			sb.append(""+c);
		}

		datamap.put("06", sb.toString());

		map.putAll(datamap);

		return map;
	}
	/**
	 * 开启读卡
	 * @return 结果map
	 */
	public Map<String,String> startCSwiper(int eType,String amt,char keyType,int timeout){
		// Builds five TLVs: key type, timeout, amount, date and card-entry type. Sends command
		// 0xD1 0x21 and waits timeout plus 10 for the reply; on status 00 the reply TLVs are
		// merged as hex.
		DCCharUtils.showLogD(TAG,"startCSwiper...");
		Map<String,String> map = new HashMap<String,String>();
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		byte[] receiveRes = null;

		dealSSC();
		// keyType is widened to its numeric value, written in decimal and fixed to two digits: 5
		// becomes 05 and 123 becomes 23.
		String sKeyType = Integer.toString(keyType);
		int sKeyLen = sKeyType.length();
		if(sKeyLen == 1){
			sKeyType = "0" + sKeyType;
		}else if(sKeyLen>2){
			sKeyType = sKeyType.substring(sKeyLen - 2);
		}

		sKeyType = packSendTLV("01", sKeyType);

		// The timeout is written in hex and only two digits are kept: 60 gives 3c, while 300 gives
		// 12c and is cut to 2c.
		String tout = Integer.toHexString(timeout);
		int toutLen = tout.length();
		if(toutLen == 1){
			tout = "0" + tout;
		}else if(toutLen>2){
			tout = tout.substring(toutLen - 2);
		}

		String eTypeHex = "31";

		// eType 4 and any unmatched value send 31, 2 sends 00, and 3 sends 20.
		if(eType == 4){
			eTypeHex = "31";
		}else if(eType == 2){
			eTypeHex = "00";
		}else if(eType == 3){
			eTypeHex = "20";
		}

		tout = packSendTLV("02", tout);

		tout +=  packSendTLV("03", DCCharUtils.dealMoneyStr(amt));

		//时间
		tout += packSendTLV("04", sdf_Tag_9A.format(new Date()));

		//刷卡类型
		tout += packSendTLV("05", eTypeHex);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(sKeyType+tout);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xD1, (char)0x21, orderSSC, dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, timeout+10);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}
		byte[] dealbyte = new byte[receiveRes.length - 6];
		System.arraycopy(receiveRes, 6, dealbyte, 0, dealbyte.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealbyte);

		// A missing TLV list or map leaves only the status in the result.
		if(list == null){
			return map;
		}

		Map<String,String> k01 = list2Map(list, 1);
		if(k01 == null){
			return map;
		}
		map.putAll(k01);

		return map;
	}


	/**
	 * 读取卡号
	 * @return 字符卡号
	 */
	public Map<String,String> getCardNumber(){
		// Sends fixed TLVs 01 and 02 with command 0xD1 0x22. Besides the usual mapping, status 06
		// gives 0003 and status 09 gives 0005; on success tag values are kept as hex.
		DCCharUtils.showLogD(TAG,"getCardNumber...");

		Map<String,String> map = new HashMap<String,String>();
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		byte[] receiveRes = null;

		dealSSC();
		byte[] dealbyte = DCCharUtils.hexString2ByteArray(packSendTLV("01", "06")+packSendTLV("02", "00000000ffffff000000"));
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xD1, (char)0x22, orderSSC,dealbyte,(char)0x03);

		receiveRes = sendOrder(sendMsg,0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '6'){
			map.put("0000","0003");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '9'){
			map.put("0000","0005");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}


		byte[] dealbyte_1 = new byte[receiveRes.length - 6];
		System.arraycopy(receiveRes, 6, dealbyte_1, 0, dealbyte_1.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealbyte_1);

		Map<String,String> k01 = list2Map(list, 2);

		map.putAll(k01);

		return map;
	}


	/**
	 * 取IC卡内卡号
	 */
	public Map<String,String> getICCardNum(){
		// Command 0x1C 0x5A with no payload; status 02 maps to 0003. The reply nests its TLVs: the
		// first outer value is itself hex TLV data, parsed again and kept as hex.
		DCCharUtils.showLogD(TAG,"getICCardNum...");
		Map<String,String> map = new HashMap<String,String>();
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;
		dealSSC();
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x5a, orderSSC,null,(char)0x03);
		receiveRes = sendOrder(sendMsg,0);
		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '2'){
			map.put("0000", "0003");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}
		byte[] dealByte = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealByte, 0, receiveRes.length-6);


		ArrayList<TLVModel> list_sess = DCCharUtils.praseTLVStr(dealByte);
		if(list_sess == null){
			map.put("0000", "0001");
			return map;
		}

		String dataStr = list_sess.get(0).getValue();

		if(dataStr == null || "".equals(dataStr)){
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_01 = DCCharUtils.hexString2ByteArray(dataStr);

		ArrayList<TLVModel> list_01 = DCCharUtils.praseTLVStr(dealByte_01);

		Map<String,String> map_2 = list2Map(list_01, 2);
		map.putAll(map_2);
		return map;
	}

	/**
	 * 加密pinblock
	 * @param str 卡号
	 * @param type 类型
	 * @return
	 */
	public Map<String,String> getPinBlock(byte[] str, int type) {

		// Sends the card bytes as hex in TLV 01 and type as a single character in TLV 02, with
		// command 0x1A 0x21; reply tags are kept as hex.
		DCCharUtils.showLogD(TAG, "getPinBlock...");
		Map<String,String> map = new HashMap<String,String>();
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		byte[] receiveRes = null;

		dealSSC();
		String cardNum = DCCharUtils.showResult16Str(str);
		cardNum = packSendTLV("01", cardNum);

		char sType = (char)type;

		String sTypeS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+sType));
		sTypeS = packSendTLV("02", sTypeS);
		cardNum += sTypeS;

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(cardNum);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1A, (char)0x21, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);
		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealbt = new byte[receiveRes.length - 6];
		System.arraycopy(receiveRes, 6, dealbt, 0, dealbt.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealbt);

		Map<String,String> sk = list2Map(list, 2);

		map.putAll(sk);

		return map;
	}


	/**
	 * 加密pinblock
	 * @return
	 */
	public Map<String,String> getPinBlock(int keyIndex,int keyType,int kMode,String money) {

		// Command 0x1E 0x21 with four TLVs: keyIndex, a type flag, a mode flag and the amount.
		// keyIndex and both flags are each sent as one character.
		DCCharUtils.showLogD(TAG, "getPinBlock...");
		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		dealSSC();

		int dType = 0;
		int dMBMK = 0;

		// Only keyType 1 gives dType 1; every other value sends 0.
		if(keyType == 1){
			dType = 1;
		}

		// kMode 2 gives dMBMK 0 and the formatted amount; any other kMode gives dMBMK 1.
		if(kMode == 2){
			dMBMK = 0;
		}else{
			dMBMK = 1;
		}

		//dMBMK为1时金额置0
		if(dMBMK == 1){
			money = "000000000000";
		}else{
			money = DCCharUtils.dealMoneyStr(money);
		}


		String keyIndexS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+(char)keyIndex));
		keyIndexS = packSendTLV("01", keyIndexS);

		String dType_s = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+(char)dType));
		dType_s = packSendTLV("02", dType_s);

		String dMBMK_s = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+(char)dMBMK));
		dMBMK_s = packSendTLV("03", dMBMK_s);

		String money_s = packSendTLV("04", money);

		String dealStr = keyIndexS + dType_s + dMBMK_s + money_s;

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(dealStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1E, (char)0x21, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealbt = new byte[receiveRes.length - 6];
		System.arraycopy(receiveRes, 6, dealbt, 0, dealbt.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealbt);

		if(list == null){
			return map;
		}

		Map<String,String> sk = list2Map(list, 2);

		if(sk == null){
			return map;
		}

		map.putAll(sk);
		return map;
	}

	/**
	 * 显示二维码
	 * @return
	 */
	public Map<String,String> showQRCode(String tlm, String jt, int tmo) {

		// tlm and jt are placed into TLVs unchanged and the whole string is converted from hex, so
		// both must already be hex text. tmo goes into TLV 02 as one character, and the wait is
		// tmo plus 2. Command 0x80 0x22; only the status is returned.
		DCCharUtils.showLogD(TAG, "showQRCode...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		dealSSC();
		tlm = packSendTLV("01", tlm);

		char time = (char)tmo;
		String tmS = ""+time;
		String tmoS = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(tmS));
		tmoS = packSendTLV("02", tmoS);

		tlm += tmoS;

		tlm += packSendTLV("03", jt);

		DCCharUtils.showLogD(TAG, "enter 待发送数据" + tlm);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlm);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)(0x80), (char)0x22, orderSSC, dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, tmo+2);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		return map;
	}



	/**
	 *pBOC标准流程start
	 * @return
	 */
	public Map<String,String> getPINInputState() {

		// Builds a TLV request from the current date (yyMMdd) and time (HHmmss), zero amounts,
		// type 31, fixed DF70 to DF7C settings and the DF35 tag list. It wraps the request in TLV
		// 01 and sends command 0x1C 0x00. This method does not call dealSSC, so it reuses the
		// current sequence number.
		DCCharUtils.showLogD(TAG, "getPINInputState...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;


		String tag_9A = sdf_Tag_9A.format(new Date());
		String tag_9F21 = sdf_Tag_9F21.format(new Date());

		String strTP9A = "";
		if(tag_9A != null && !"".equals(tag_9A)){
			strTP9A = packSendTLV("9A", tag_9A);
		}

		String strTP9F21= "";
		if(tag_9F21 != null && !"".equals(tag_9F21)){
			strTP9F21 = packSendTLV("9F21", tag_9F21);
		}

		String strTP9F02 = packSendTLV("9F02", "000000000000");
		String strTP9F03 = packSendTLV("9F03", "000000000000");

		String pbocType = "31";
		String strTP9C = packSendTLV("9C", pbocType);

		String strDF7C = packSendTLV("DF7C", "01");
		String strDF70 = packSendTLV("DF70", "00");
		String strDF71 = packSendTLV("DF71", "06");
		String strDF72 = packSendTLV("DF72", "01");
		String strDF73 = packSendTLV("DF73", "00");
		// DF74 stays empty, so it adds nothing to the concatenation.
		String strDF74 = "";
		String strDF35 = packSendTLV("DF35", "9F33"+"95"+"9F1A"+"9A"+"9F37"+"82"+"9F36"+"9F26"+"9F10"+"9C"+"9F02"+"5F2A"+"9F03"+"9F34"+"9F27"+"84"+"9F74"+"DF75"+"DF78"+"5A"+"57"+"5F24"+"99"+"5F34");

		String strLast = strTP9A+strTP9F21+strTP9F02+strTP9F03+strTP9C+strDF7C+strDF70+strDF71+strDF72+strDF73+strDF74+strDF35;

		DCCharUtils.showLogD(TAG,"tlvStr::"+strLast);

		String tlvStr01 = packSendTLV("01", strLast);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlvStr01);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x00, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '6'){
			// Status 06 maps to 0003 for this command.
			map.put("0000","0003");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte2 = new byte[receiveRes.length-6];

		System.arraycopy(receiveRes, 6, dealByte2, 0, dealByte2.length);

		ArrayList<TLVModel> list_sess = DCCharUtils.praseTLVStr(dealByte2);

		if(list_sess == null){
			map.put("0000", "0001");
			return map;
		}

		// The first outer TLV holds the nested tag data, which is decoded to text (mode 1) before
		// merging.
		String dataStr_2 = list_sess.get(0).getValue();

		if(dataStr_2 == null || "".equals(dataStr_2)){
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_2_01 = DCCharUtils.hexString2ByteArray(dataStr_2);

		ArrayList<TLVModel> list_01 = DCCharUtils.praseTLVStr(dealByte_2_01);

		Map<String ,String> map_2 = list2Map(list_01, 1);

		map.putAll(map_2);

		return map;
	}

	/**
	 *pBOC标准流程start
	 * @param pBOCType 交易类型
	 * @param odrAmt 金额
	 * @return
	 */
	public Map<String,String> dealPBOCStandTrans(int pBOCType,String odrAmt) {

		// Runs the contact transaction request with command 0x1C 0x05, then rebuilds a field 55
		// string from selected reply tags. Types 4, 2 and 3 choose the amount, type code and tag
		// list. Any other type sends no 9F02, 9C or DF35 and leaves field 55 empty. Statuses 02
		// and 06 map to 0003.
		DCCharUtils.showLogD(TAG, "dealPBOCStandTrans...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		//9A				TD
		//9F21			TT
		//9F02			Amount
		//5F2A			TermCurrency
		//9F03			Others
		//9F1A			TermCode
		//9C				TermTranType
		//9F33			TermCap
		//9F34 			PBOC CVM
		//9F10 			PBOC IAD
		//9F26 			PBOC ARQC
		//9F27 			PBOC CID
		//9F35			PBOCTermType

		//9F37			Random
		//9F36			ATC
		//82				AIP
		//84				ADF
		//9F09			App VER

		//DF7C			PBOCExeType
		//DF70			PBOCSLTBypass
		//DF71			PBOCSEL
		//DF72			PBOCStrictSEL
		//DF73			PBOPPSE

		//DF35			PBOCTagList

		//9F41			交易序列号

		String temAmt = "";
		String temTagList = "";
		String temPBOCType = "";
		// Type 4 sends a zero amount with code 31, type 2 the formatted amount with code 00, and
		// type 3 the amount with code 20 and a shorter tag list without 9F35 and 9F41.
		if(pBOCType == 4){
			temAmt = "000000000000";
			temTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
			temPBOCType = "31";
		}else if(pBOCType == 2){
			temAmt = DCCharUtils.dealMoneyStr(odrAmt);
			temTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
			temPBOCType = "00";
		}else if(pBOCType == 3){
			temAmt = DCCharUtils.dealMoneyStr(odrAmt);
			temTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";
			temPBOCType = "20";
		}

		String temTP9A_C = "";
		String temTP9F21_C= "";
		String temTP9F021_C = "";
		String temTP9F03_C = "";
		String temTP9C_C = "";
		String temTPDF35_C = "";

		String temTP9F33_s = "";
		String temTP95_s = "";
		String temTP9F1A_s = "";
		String temTP9A_s = "";
		String temTP9F37_s = "";
		String temTP82_s = "";
		String temTP9F36_s = "";
		String temTP9F26_s = "";
		String temTP9F10_s = "";
		String temTP9C_s = "";
		String temTP9F02_s = "";
		String temTP5F2A_s = "";
		String temTP9F03_s = "";
		String temTP9F34_s = "";
		String temTP9F27_s = "";
		String temTP84_s = "";
		String temTP9F35_s = "";
		String temTP9F41_s = "";
		String temTP9F74_s = "";
		String temTP5F24_s = "";
		String temTag55Str = "";

		String tag_9A = sdf_Tag_9A.format(new Date());
		String tag_9F21 = sdf_Tag_9F21.format(new Date());

		if(tag_9A != null && !"".equals(tag_9A)){
			temTP9A_C = packSendTLV("9A", tag_9A);
		}
		if(tag_9F21 != null && !"".equals(tag_9F21)){
			temTP9F21_C = packSendTLV("9F21", tag_9F21);
		}
		if(temAmt != null && !"".equals(temAmt)){
			temTP9F021_C = packSendTLV("9F02", temAmt);
		}
		// 9F03 is always sent as zero.
		temTP9F03_C = packSendTLV("9F03", "000000000000");

		if(!"".equals(temPBOCType)){
			temTP9C_C = packSendTLV("9C", temPBOCType);
		}
		if(!"".equals(temTagList)){
			temTPDF35_C = packSendTLV("DF35", temTagList);
		}

		// The fixed settings DF7C=01, DF70=00, DF71=06, DF72=01 and DF73=00 sit between the type
		// and the tag list.
		String temTP_COM = temTP9A_C+temTP9F21_C+temTP9F021_C+temTP9F03_C+temTP9C_C+packSendTLV("DF7C", "01")+packSendTLV("DF70", "00")+packSendTLV("DF71", "06")+packSendTLV("DF72", "01")+packSendTLV("DF73", "00")+temTPDF35_C;

		DCCharUtils.showLogD(TAG,"tlvStr::"+temTP_COM);
		String tlvStr01 = packSendTLV("01", temTP_COM);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlvStr01);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x05, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && (receiveRes[4] == '0' && receiveRes[5] == '2' || receiveRes[4] == '0' && receiveRes[5] == '6')){
			map.put("0000","0003");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte2 = new byte[receiveRes.length-6];

		System.arraycopy(receiveRes, 6, dealByte2, 0, dealByte2.length);
		ArrayList<TLVModel> list_sess = DCCharUtils.praseTLVStr(dealByte2);
		if(list_sess == null){
			map.put("0000", "0001");
			return map;
		}
		// The first outer TLV holds the card tags as nested TLV hex. They are kept as hex (mode 2)
		// so they can be re-packed below.
		String dataStr_0 = list_sess.get(0).getValue();
		if(dataStr_0 == null || "".equals(dataStr_0)){
			map.put("0000", "0001");
			return map;
		}
		byte[] dealByte_01 = DCCharUtils.hexString2ByteArray(dataStr_0);
		ArrayList<TLVModel> list_01 = DCCharUtils.praseTLVStr(dealByte_01);
		if(list_01 == null){
			map.put("0000","0001");
			return map;
		}
		Map<String ,String> map_2 = list2Map(list_01, 2);
		if(map_2 == null){
			map.put("0000","0001");
			return map;
		}

		// An optional second outer TLV is stored under the key random; if present, it must not be
		// empty.
		if(list_sess.size() >= 2){
			String dataStr_random = list_sess.get(1).getValue();
			if(dataStr_random == null || "".equals(dataStr_random)){
				map.put("0000", "0001");
				return map;
			}
			map_2.put("random", dataStr_random);
		}

		// Types 4 and 2 build the same list, ending with 9F35, the padded 9F41 and a fixed
		// constant. Type 3 puts 9F74 in place of those three.
		if(pBOCType == 4){
			//普通交易TLV拼接
			temTP9F33_s = map_2.get("9F33") == null ? "" : map_2.get("9F33");
			temTP95_s = map_2.get("95") == null ? "" : map_2.get("95");
			temTP9F1A_s = map_2.get("9F1A") == null ? "" : map_2.get("9F1A");
			temTP9A_s = map_2.get("9A") == null ? "" : map_2.get("9A");
			temTP9F37_s = map_2.get("9F37") == null ? "" : map_2.get("9F37");
			temTP82_s = map_2.get("82") == null ? "" : map_2.get("82");
			temTP9F36_s = map_2.get("9F36") == null ? "" : map_2.get("9F36");
			// 9F36 is cut to its last four hex digits before packing.
			temTP9F36_s = get9F36String(temTP9F36_s);
			temTP9F26_s = map_2.get("9F26") == null ? "" : map_2.get("9F26");
			temTP9F10_s = map_2.get("9F10") == null ? "" : map_2.get("9F10");
			temTP9C_s = map_2.get("9C") == null ? "" : map_2.get("9C");
			temTP9F02_s = map_2.get("9F02") == null ? "" : map_2.get("9F02");
			temTP5F2A_s = map_2.get("5F2A") == null ? "" : map_2.get("5F2A");
			temTP9F03_s = map_2.get("9F03") == null ? "" : map_2.get("9F03");
			temTP9F34_s = map_2.get("9F34") == null ? "" : map_2.get("9F34");
			temTP9F27_s = map_2.get("9F27") == null ? "" : map_2.get("9F27");
			temTP84_s = map_2.get("84") == null ? "" : map_2.get("84");
			temTP9F35_s = map_2.get("9F35") == null ? "" : map_2.get("9F35");
			temTP9F41_s = map_2.get("9F41") == null ? "" : map_2.get("9F41");
			temTP5F24_s = map_2.get("5F24") == null ? "" : map_2.get("5F24");

			// 9F41 is left-padded to eight hex digits; see get9F41String.
			temTP9F41_s = get9F41String(temTP9F41_s);

			temTag55Str = "";
			temTag55Str += pack55PartTlv("9F33", temTP9F33_s);
			temTag55Str += pack55PartTlv("95", temTP95_s);
			temTag55Str += pack55PartTlv("9F1A", temTP9F1A_s);
			temTag55Str += pack55PartTlv("9A", temTP9A_s);
			temTag55Str += pack55PartTlv("9F37", temTP9F37_s);
			temTag55Str += pack55PartTlv("82", temTP82_s);
			temTag55Str += pack55PartTlv("9F36", temTP9F36_s);
			temTag55Str += pack55PartTlv("9F26", temTP9F26_s);
			temTag55Str += pack55PartTlv("9F10", temTP9F10_s);
			temTag55Str += pack55PartTlv("9C", temTP9C_s);
			temTag55Str += pack55PartTlv("9F02", temTP9F02_s);
			temTag55Str += pack55PartTlv("5F2A", temTP5F2A_s);
			temTag55Str += pack55PartTlv("9F03", temTP9F03_s);
			temTag55Str += pack55PartTlv("9F34", temTP9F34_s);
			temTag55Str += pack55PartTlv("9F27", temTP9F27_s);
			temTag55Str += pack55PartTlv("84", temTP84_s);
			temTag55Str += pack55PartTlv("9F35", temTP9F35_s);
			temTag55Str += pack55PartTlv("9F41", temTP9F41_s);
			temTag55Str += "9F090200019F1E083132333435363738";

		}else if(pBOCType == 2){
			temTP9F33_s = map_2.get("9F33") == null ? "" : map_2.get("9F33");
			temTP95_s = map_2.get("95") == null ? "" : map_2.get("95");
			temTP9F1A_s = map_2.get("9F1A") == null ? "" : map_2.get("9F1A");
			temTP9A_s = map_2.get("9A") == null ? "" : map_2.get("9A");
			temTP9F37_s = map_2.get("9F37") == null ? "" : map_2.get("9F37");
			temTP82_s = map_2.get("82") == null ? "" : map_2.get("82");
			temTP9F36_s = map_2.get("9F36") == null ? "" : map_2.get("9F36");
			temTP9F36_s = get9F36String(temTP9F36_s);
			temTP9F26_s = map_2.get("9F26") == null ? "" : map_2.get("9F26");
			temTP9F10_s = map_2.get("9F10") == null ? "" : map_2.get("9F10");
			temTP9C_s = map_2.get("9C") == null ? "" : map_2.get("9C");
			temTP9F02_s = map_2.get("9F02") == null ? "" : map_2.get("9F02");
			temTP5F2A_s = map_2.get("5F2A") == null ? "" : map_2.get("5F2A");
			temTP9F03_s = map_2.get("9F03") == null ? "" : map_2.get("9F03");
			temTP9F34_s = map_2.get("9F34") == null ? "" : map_2.get("9F34");
			temTP9F27_s = map_2.get("9F27") == null ? "" : map_2.get("9F27");
			temTP84_s = map_2.get("84") == null ? "" : map_2.get("84");
			temTP9F35_s = map_2.get("9F35") == null ? "" : map_2.get("9F35");
			temTP9F41_s = map_2.get("9F41") == null ? "" : map_2.get("9F41");
			temTP5F24_s = map_2.get("5F24") == null ? "" : map_2.get("5F24");
			temTP9F41_s = get9F41String(temTP9F41_s);
			temTag55Str = "";
			temTag55Str += pack55PartTlv("9F33", temTP9F33_s);
			temTag55Str += pack55PartTlv("95", temTP95_s);
			temTag55Str += pack55PartTlv("9F1A", temTP9F1A_s);
			temTag55Str += pack55PartTlv("9A", temTP9A_s);
			temTag55Str += pack55PartTlv("9F37", temTP9F37_s);
			temTag55Str += pack55PartTlv("82", temTP82_s);
			temTag55Str += pack55PartTlv("9F36", temTP9F36_s);
			temTag55Str += pack55PartTlv("9F26", temTP9F26_s);
			temTag55Str += pack55PartTlv("9F10", temTP9F10_s);
			temTag55Str += pack55PartTlv("9C", temTP9C_s);
			temTag55Str += pack55PartTlv("9F02", temTP9F02_s);
			temTag55Str += pack55PartTlv("5F2A", temTP5F2A_s);
			temTag55Str += pack55PartTlv("9F03", temTP9F03_s);
			temTag55Str += pack55PartTlv("9F34", temTP9F34_s);
			temTag55Str += pack55PartTlv("9F27", temTP9F27_s);
			temTag55Str += pack55PartTlv("84", temTP84_s);
			temTag55Str += pack55PartTlv("9F35", temTP9F35_s);
			temTag55Str += pack55PartTlv("9F41", temTP9F41_s);
			temTag55Str += "9F090200019F1E083132333435363738";
		}else if(pBOCType == 3){

			temTP9F33_s = map_2.get("9F33") == null ? "" : map_2.get("9F33");
			temTP95_s = map_2.get("95") == null ? "" : map_2.get("95");
			temTP9F1A_s = map_2.get("9F1A") == null ? "" : map_2.get("9F1A");
			temTP9A_s = map_2.get("9A") == null ? "" : map_2.get("9A");
			temTP9F37_s = map_2.get("9F37") == null ? "" : map_2.get("9F37");
			temTP82_s = map_2.get("82") == null ? "" : map_2.get("82");
			temTP9F36_s = map_2.get("9F36") == null ? "" : map_2.get("9F36");
			temTP9F36_s = get9F36String(temTP9F36_s);
			temTP9F26_s = map_2.get("9F26") == null ? "" : map_2.get("9F26");
			temTP9F10_s = map_2.get("9F10") == null ? "" : map_2.get("9F10");
			temTP9C_s = map_2.get("9C") == null ? "" : map_2.get("9C");
			temTP9F02_s = map_2.get("9F02") == null ? "" : map_2.get("9F02");
			temTP5F2A_s = map_2.get("5F2A") == null ? "" : map_2.get("5F2A");
			temTP9F03_s = map_2.get("9F03") == null ? "" : map_2.get("9F03");
			temTP9F34_s = map_2.get("9F34") == null ? "" : map_2.get("9F34");
			temTP9F27_s = map_2.get("9F27") == null ? "" : map_2.get("9F27");
			temTP84_s = map_2.get("84") == null ? "" : map_2.get("84");
			//9F74
			temTP9F74_s = map_2.get("9F74") == null ? "" : map_2.get("9F74");
			temTP5F24_s = map_2.get("5F24") == null ? "" : map_2.get("5F24");

			temTag55Str = "";
			temTag55Str += pack55PartTlv("9F33", temTP9F33_s);
			temTag55Str += pack55PartTlv("95", temTP95_s);
			temTag55Str += pack55PartTlv("9F1A", temTP9F1A_s);
			temTag55Str += pack55PartTlv("9A", temTP9A_s);
			temTag55Str += pack55PartTlv("9F37", temTP9F37_s);
			temTag55Str += pack55PartTlv("82", temTP82_s);
			temTag55Str += pack55PartTlv("9F36", temTP9F36_s);
			temTag55Str += pack55PartTlv("9F26", temTP9F26_s);
			temTag55Str += pack55PartTlv("9F10", temTP9F10_s);
			temTag55Str += pack55PartTlv("9C", temTP9C_s);
			temTag55Str += pack55PartTlv("9F02", temTP9F02_s);
			temTag55Str += pack55PartTlv("5F2A", temTP5F2A_s);
			temTag55Str += pack55PartTlv("9F03", temTP9F03_s);
			temTag55Str += pack55PartTlv("9F34", temTP9F34_s);
			temTag55Str += pack55PartTlv("9F27", temTP9F27_s);
			temTag55Str += pack55PartTlv("84", temTP84_s);
			temTag55Str += pack55PartTlv("9F74", temTP9F74_s);
		}

		// Field 55 and 5F24 are written into the tag map, so they replace any 55 or 5F24 values
		// that came from the reply.
		map_2.put("55", temTag55Str);
		map_2.put("5F24", temTP5F24_s);
		map.putAll(map_2);

		return map;
	}

	/**
	 * Left-pads with zeros to eight characters: 123 becomes 00000123, and an empty value becomes
	 * 00000000. The input must be at most eight characters for the substring bounds to hold.
	 */
	private String get9F41String(String str) {
		int temLen  = str.length();
		String zeroStr = "00000000";
		String temStr = zeroStr.substring(0,8-temLen);
		temStr += str;
		return temStr;
	}

	/**
	 * Keeps the last four characters: 00012A becomes 012A, while values of four or fewer
	 * characters pass unchanged.
	 */
	private String get9F36String(String str) {
		int temStr = str.length();
		if(temStr > 4){
			return str.substring(temStr-4);
		}else{
			return str;
		}
	}

	/**
	 * 非接PBOC交易
	 * @param pBOCType 交易类型
	 * @param odrAmt 金额
	 * @return
	 */
	public Map<String,String> getPBOCRFIDTrans(int pBOCType,String odrAmt) {

		// Same request, status mapping and field 55 assembly as dealPBOCStandTrans, but sent as
		// command 0x1C 0x08.
		DCCharUtils.showLogD(TAG, "getPBOCRFIDTrans...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		String temAmt = "";
		String temTagList = "";
		String temPBOCType = "";
		if(pBOCType == 4){
			temAmt = "000000000000";
			temTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
			temPBOCType = "31";
		}else if(pBOCType == 2){
			temAmt = DCCharUtils.dealMoneyStr(odrAmt);
			temTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
			temPBOCType = "00";
		}else if(pBOCType == 3){
			temAmt = DCCharUtils.dealMoneyStr(odrAmt);
			temTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";
			temPBOCType = "20";
		}

		String temTP9A_C = "";
		String temTP9F21_C= "";
		String temTP9F021_C = "";
		String temTP9F03_C = "";
		String temTP9C_C = "";
		String temTPDF35_C = "";

		String temTP9F33_s = "";
		String temTP95_s = "";
		String temTP9F1A_s = "";
		String temTP9A_s = "";
		String temTP9F37_s = "";
		String temTP82_s = "";
		String temTP9F36_s = "";
		String temTP9F26_s = "";
		String temTP9F10_s = "";
		String temTP9C_s = "";
		String temTP9F02_s = "";
		String temTP5F2A_s = "";
		String temTP9F03_s = "";
		String temTP9F34_s = "";
		String temTP9F27_s = "";
		String temTP84_s = "";
		String temTP9F35_s = "";
		String temTP9F41_s = "";
		String temTP9F74_s = "";
		String temTP5F24_s = "";
		String temTag55Str = "";

		String tag_9A = sdf_Tag_9A.format(new Date());
		String tag_9F21 = sdf_Tag_9F21.format(new Date());

		if(tag_9A != null && !"".equals(tag_9A)){
			temTP9A_C = packSendTLV("9A", tag_9A);
		}
		if(tag_9F21 != null && !"".equals(tag_9F21)){
			temTP9F21_C = packSendTLV("9F21", tag_9F21);
		}
		if(temAmt != null && !"".equals(temAmt)){
			temTP9F021_C = packSendTLV("9F02", temAmt);
		}
		temTP9F03_C = packSendTLV("9F03", "000000000000");

		if(!"".equals(temPBOCType)){
			temTP9C_C = packSendTLV("9C", temPBOCType);
		}
		if(!"".equals(temTagList)){
			temTPDF35_C = packSendTLV("DF35", temTagList);
		}

		String temTP_COM = temTP9A_C+temTP9F21_C+temTP9F021_C+temTP9F03_C+temTP9C_C+packSendTLV("DF7C", "01")+packSendTLV("DF70", "00")+packSendTLV("DF71", "06")+packSendTLV("DF72", "01")+packSendTLV("DF73", "00")+temTPDF35_C;

		DCCharUtils.showLogD(TAG,"tlvStr::"+temTP_COM);
		String tlvStr01 = packSendTLV("01", temTP_COM);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlvStr01);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x08, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && (receiveRes[4] == '0' && receiveRes[5] == '2' || receiveRes[4] == '0' && receiveRes[5] == '6')){
			map.put("0000","0003");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte2 = new byte[receiveRes.length-6];

		System.arraycopy(receiveRes, 6, dealByte2, 0, dealByte2.length);
		ArrayList<TLVModel> list_sess = DCCharUtils.praseTLVStr(dealByte2);
		if(list_sess == null){
			map.put("0000", "0001");
			return map;
		}
		String dataStr_0 = list_sess.get(0).getValue();
		if(dataStr_0 == null || "".equals(dataStr_0)){
			map.put("0000", "0001");
			return map;
		}
		byte[] dealByte_01 = DCCharUtils.hexString2ByteArray(dataStr_0);
		ArrayList<TLVModel> list_01 = DCCharUtils.praseTLVStr(dealByte_01);
		if(list_01 == null){
			map.put("0000","0001");
			return map;
		}
		Map<String ,String> map_2 = list2Map(list_01, 2);
		if(map_2 == null){
			map.put("0000","0001");
			return map;
		}

		// As in the contact version, a second outer TLV becomes the random entry of the result.
		if(list_sess.size() >= 2){
			String dataStr_random = list_sess.get(1).getValue();
			if(dataStr_random == null || "".equals(dataStr_random)){
				map.put("0000", "0001");
				return map;
			}
			map_2.put("random", dataStr_random);
		}

		if(pBOCType == 4){
			temTP9F33_s = map_2.get("9F33") == null ? "" : map_2.get("9F33");
			temTP95_s = map_2.get("95") == null ? "" : map_2.get("95");
			temTP9F1A_s = map_2.get("9F1A") == null ? "" : map_2.get("9F1A");
			temTP9A_s = map_2.get("9A") == null ? "" : map_2.get("9A");
			temTP9F37_s = map_2.get("9F37") == null ? "" : map_2.get("9F37");
			temTP82_s = map_2.get("82") == null ? "" : map_2.get("82");
			temTP9F36_s = map_2.get("9F36") == null ? "" : map_2.get("9F36");
			temTP9F36_s = get9F36String(temTP9F36_s);
			temTP9F26_s = map_2.get("9F26") == null ? "" : map_2.get("9F26");
			temTP9F10_s = map_2.get("9F10") == null ? "" : map_2.get("9F10");
			temTP9C_s = map_2.get("9C") == null ? "" : map_2.get("9C");
			temTP9F02_s = map_2.get("9F02") == null ? "" : map_2.get("9F02");
			temTP5F2A_s = map_2.get("5F2A") == null ? "" : map_2.get("5F2A");
			temTP9F03_s = map_2.get("9F03") == null ? "" : map_2.get("9F03");
			temTP9F34_s = map_2.get("9F34") == null ? "" : map_2.get("9F34");
			temTP9F27_s = map_2.get("9F27") == null ? "" : map_2.get("9F27");
			temTP84_s = map_2.get("84") == null ? "" : map_2.get("84");
			temTP9F35_s = map_2.get("9F35") == null ? "" : map_2.get("9F35");
			temTP9F41_s = map_2.get("9F41") == null ? "" : map_2.get("9F41");
			temTP5F24_s = map_2.get("5F24") == null ? "" : map_2.get("5F24");

			temTP9F41_s = get9F41String(temTP9F41_s);

			temTag55Str = "";
			temTag55Str += pack55PartTlv("9F33", temTP9F33_s);
			temTag55Str += pack55PartTlv("95", temTP95_s);
			temTag55Str += pack55PartTlv("9F1A", temTP9F1A_s);
			temTag55Str += pack55PartTlv("9A", temTP9A_s);
			temTag55Str += pack55PartTlv("9F37", temTP9F37_s);
			temTag55Str += pack55PartTlv("82", temTP82_s);
			temTag55Str += pack55PartTlv("9F36", temTP9F36_s);
			temTag55Str += pack55PartTlv("9F26", temTP9F26_s);
			temTag55Str += pack55PartTlv("9F10", temTP9F10_s);
			temTag55Str += pack55PartTlv("9C", temTP9C_s);
			temTag55Str += pack55PartTlv("9F02", temTP9F02_s);
			temTag55Str += pack55PartTlv("5F2A", temTP5F2A_s);
			temTag55Str += pack55PartTlv("9F03", temTP9F03_s);
			temTag55Str += pack55PartTlv("9F34", temTP9F34_s);
			temTag55Str += pack55PartTlv("9F27", temTP9F27_s);
			temTag55Str += pack55PartTlv("84", temTP84_s);
			temTag55Str += pack55PartTlv("9F35", temTP9F35_s);
			temTag55Str += pack55PartTlv("9F41", temTP9F41_s);
			temTag55Str += "9F090200019F1E083132333435363738";

		}else if(pBOCType == 2){
			temTP9F33_s = map_2.get("9F33") == null ? "" : map_2.get("9F33");
			temTP95_s = map_2.get("95") == null ? "" : map_2.get("95");
			temTP9F1A_s = map_2.get("9F1A") == null ? "" : map_2.get("9F1A");
			temTP9A_s = map_2.get("9A") == null ? "" : map_2.get("9A");
			temTP9F37_s = map_2.get("9F37") == null ? "" : map_2.get("9F37");
			temTP82_s = map_2.get("82") == null ? "" : map_2.get("82");
			temTP9F36_s = map_2.get("9F36") == null ? "" : map_2.get("9F36");
			temTP9F36_s = get9F36String(temTP9F36_s);
			temTP9F26_s = map_2.get("9F26") == null ? "" : map_2.get("9F26");
			temTP9F10_s = map_2.get("9F10") == null ? "" : map_2.get("9F10");
			temTP9C_s = map_2.get("9C") == null ? "" : map_2.get("9C");
			temTP9F02_s = map_2.get("9F02") == null ? "" : map_2.get("9F02");
			temTP5F2A_s = map_2.get("5F2A") == null ? "" : map_2.get("5F2A");
			temTP9F03_s = map_2.get("9F03") == null ? "" : map_2.get("9F03");
			temTP9F34_s = map_2.get("9F34") == null ? "" : map_2.get("9F34");
			temTP9F27_s = map_2.get("9F27") == null ? "" : map_2.get("9F27");
			temTP84_s = map_2.get("84") == null ? "" : map_2.get("84");
			temTP9F35_s = map_2.get("9F35") == null ? "" : map_2.get("9F35");
			temTP9F41_s = map_2.get("9F41") == null ? "" : map_2.get("9F41");
			temTP5F24_s = map_2.get("5F24") == null ? "" : map_2.get("5F24");
			temTP9F41_s = get9F41String(temTP9F41_s);
			temTag55Str = "";
			temTag55Str += pack55PartTlv("9F33", temTP9F33_s);
			temTag55Str += pack55PartTlv("95", temTP95_s);
			temTag55Str += pack55PartTlv("9F1A", temTP9F1A_s);
			temTag55Str += pack55PartTlv("9A", temTP9A_s);
			temTag55Str += pack55PartTlv("9F37", temTP9F37_s);
			temTag55Str += pack55PartTlv("82", temTP82_s);
			temTag55Str += pack55PartTlv("9F36", temTP9F36_s);
			temTag55Str += pack55PartTlv("9F26", temTP9F26_s);
			temTag55Str += pack55PartTlv("9F10", temTP9F10_s);
			temTag55Str += pack55PartTlv("9C", temTP9C_s);
			temTag55Str += pack55PartTlv("9F02", temTP9F02_s);
			temTag55Str += pack55PartTlv("5F2A", temTP5F2A_s);
			temTag55Str += pack55PartTlv("9F03", temTP9F03_s);
			temTag55Str += pack55PartTlv("9F34", temTP9F34_s);
			temTag55Str += pack55PartTlv("9F27", temTP9F27_s);
			temTag55Str += pack55PartTlv("84", temTP84_s);
			temTag55Str += pack55PartTlv("9F35", temTP9F35_s);
			temTag55Str += pack55PartTlv("9F41", temTP9F41_s);
			temTag55Str += "9F090200019F1E083132333435363738";
		}else if(pBOCType == 3){

			temTP9F33_s = map_2.get("9F33") == null ? "" : map_2.get("9F33");
			temTP95_s = map_2.get("95") == null ? "" : map_2.get("95");
			temTP9F1A_s = map_2.get("9F1A") == null ? "" : map_2.get("9F1A");
			temTP9A_s = map_2.get("9A") == null ? "" : map_2.get("9A");
			temTP9F37_s = map_2.get("9F37") == null ? "" : map_2.get("9F37");
			temTP82_s = map_2.get("82") == null ? "" : map_2.get("82");
			temTP9F36_s = map_2.get("9F36") == null ? "" : map_2.get("9F36");
			temTP9F36_s = get9F36String(temTP9F36_s);
			temTP9F26_s = map_2.get("9F26") == null ? "" : map_2.get("9F26");
			temTP9F10_s = map_2.get("9F10") == null ? "" : map_2.get("9F10");
			temTP9C_s = map_2.get("9C") == null ? "" : map_2.get("9C");
			temTP9F02_s = map_2.get("9F02") == null ? "" : map_2.get("9F02");
			temTP5F2A_s = map_2.get("5F2A") == null ? "" : map_2.get("5F2A");
			temTP9F03_s = map_2.get("9F03") == null ? "" : map_2.get("9F03");
			temTP9F34_s = map_2.get("9F34") == null ? "" : map_2.get("9F34");
			temTP9F27_s = map_2.get("9F27") == null ? "" : map_2.get("9F27");
			temTP84_s = map_2.get("84") == null ? "" : map_2.get("84");
			temTP9F74_s = map_2.get("9F74") == null ? "" : map_2.get("9F74");
			temTP5F24_s = map_2.get("5F24") == null ? "" : map_2.get("5F24");

			temTag55Str = "";
			temTag55Str += pack55PartTlv("9F33", temTP9F33_s);
			temTag55Str += pack55PartTlv("95", temTP95_s);
			temTag55Str += pack55PartTlv("9F1A", temTP9F1A_s);
			temTag55Str += pack55PartTlv("9A", temTP9A_s);
			temTag55Str += pack55PartTlv("9F37", temTP9F37_s);
			temTag55Str += pack55PartTlv("82", temTP82_s);
			temTag55Str += pack55PartTlv("9F36", temTP9F36_s);
			temTag55Str += pack55PartTlv("9F26", temTP9F26_s);
			temTag55Str += pack55PartTlv("9F10", temTP9F10_s);
			temTag55Str += pack55PartTlv("9C", temTP9C_s);
			temTag55Str += pack55PartTlv("9F02", temTP9F02_s);
			temTag55Str += pack55PartTlv("5F2A", temTP5F2A_s);
			temTag55Str += pack55PartTlv("9F03", temTP9F03_s);
			temTag55Str += pack55PartTlv("9F34", temTP9F34_s);
			temTag55Str += pack55PartTlv("9F27", temTP9F27_s);
			temTag55Str += pack55PartTlv("84", temTP84_s);
			temTag55Str += pack55PartTlv("9F74", temTP9F74_s);
		}

		map_2.put("55", temTag55Str);
		map_2.put("5F24", temTP5F24_s);
		map.putAll(map_2);

		return map;
	}

	/**
	 * Packs the tag, a one-byte length equal to half the hex length, and the value; unlike
	 * packSendTLV it has no 81 or 82 long form. Example: 9F36 with 012A gives 9F36, a length of 2,
	 * then 012A.
	 */
	private String pack55PartTlv(String tag,String value) {
		String temLen = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+(char)(value.length()/2)));
		String temStr = tag+temLen+value;
		return temStr;
	}

	/**
	 *pBOC标准流程第二步
	 * @param tag8a 8A域数据
	 * @param PBOCDATA 后台返回的TLV数据
	 * @return
	 */
	public Map<String,String> dealPBOCStandTrans_Two(byte[] tag8a,byte[] PBOCDATA) {

		// Second step of the transaction, with command 0x1C 0x06. With both inputs null it sends
		// no payload. Otherwise TLV 01 wraps 8A, built from tag8a, and the 71, 72 and 91 values
		// found in PBOCDATA. Reply tags are nested and decoded to text.
		DCCharUtils.showLogD(TAG, "dealPBOCStandTrans_Two...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		if(tag8a == null && PBOCDATA == null){
			sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x6, orderSSC, null, (char)0x03);
		}else {
			String temTP8A = DCCharUtils.showResult16Str(tag8a);
			String temTP71_STR = "";
			String temTP72_STR = "";
			String temTP91_STR = "";

			if(PBOCDATA != null){
				// PBOCDATA is parsed as TLV bytes, and only tags 71, 72 and 91 are carried over;
				// missing or empty ones are left out.
				Map<String,String> temLi01 = list2Map(DCCharUtils.praseTLVStr(PBOCDATA),2);
				String temTP71 = temLi01.get("71");
				String temTP72 = temLi01.get("72");
				String temTP91 = temLi01.get("91");

				if(temTP71 != null && !"".equals(temTP71)){
					temTP71_STR = temTP71;
				}
				if(temTP72 != null && !"".equals(temTP72)){
					temTP72_STR = temTP72;
				}
				if(temTP91 != null && !"".equals(temTP91)){
					temTP91_STR = temTP91;
				}
			}

			String tag8AStr = "";
			String tag71Str = "";
			String tag72Str = "";
			String tag91Str = "";
			if(temTP8A != null && !"".equals(temTP8A)){
				tag8AStr = packSendTLV("8A", temTP8A);
			}
			if(temTP71_STR != null && !"".equals(temTP71_STR)){
				tag71Str = packSendTLV("71", temTP71_STR);
			}
			if(temTP72_STR != null && !"".equals(temTP72_STR)){
				tag72Str = packSendTLV("72", temTP72_STR);
			}
			if(temTP91_STR != null && !"".equals(temTP91_STR)){
				tag91Str = packSendTLV("91", temTP91_STR);
			}

			String resultStr = tag8AStr+""+tag71Str+""+tag72Str+""+tag91Str;

			DCCharUtils.showLogD(TAG,"tlvStr::"+resultStr);
			String tlvStr01 = packSendTLV("01", resultStr);
			byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlvStr01);
			sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char) 0x1C, (char) 0x6, orderSSC, dealBytes, (char) 0x03);
		}
		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte2 = new byte[receiveRes.length-6];

		System.arraycopy(receiveRes, 6, dealByte2, 0, dealByte2.length);

		ArrayList<TLVModel> list_sess = DCCharUtils.praseTLVStr(dealByte2);

		if(list_sess == null){
			map.put("0000", "0001");
			return map;
		}
		String dataStr_0 = list_sess.get(0).getValue();
		if(dataStr_0 == null || "".equals(dataStr_0)){
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_01 = DCCharUtils.hexString2ByteArray(dataStr_0);

		ArrayList<TLVModel> list_01 = DCCharUtils.praseTLVStr(dealByte_01);

		Map<String ,String> map_2 = list2Map(list_01, 1);
		map.putAll(map_2);
		return map;
	}


	/**
	 *交易结束请求
	 * @param onlineFlag 在线交易结束参数
	 * @return
	 */
	public Map<String,String> pbocTransEnd(int onlineFlag) {

		// Sends onlineFlag as one hex byte in TLV 01 with command 0x1C 0x07: 1 gives 01 and 255
		// gives ff. The reply TLVs are read directly, not nested, and decoded to text.
		DCCharUtils.showLogD(TAG, "pbocTransEnd...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		String resultTLVStr = "";
		String temOdd = Integer.toHexString(onlineFlag);
		if(temOdd.length() == 1){
			temOdd = "0"+temOdd;
		}

		resultTLVStr = packSendTLV("01", temOdd);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(resultTLVStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x7, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}
		byte[] dealByte2 = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealByte2, 0, dealByte2.length);

		ArrayList<TLVModel> list_sess = DCCharUtils.praseTLVStr(dealByte2);

		Map<String ,String> map_2 = list2Map(list_sess, 1);
		map.putAll(map_2);
		return map;
	}



	/**
	 * 获取59域数据
	 */
	public Map<String, String> get59() {
		// Command 0x80 0x21 without payload. checkData handles missing replies, id mismatches and
		// error statuses; only status 00 goes on to TLV decoding.
		DCCharUtils.showLogD(TAG, "get59...");
		Map<String, String> map = new HashMap<String, String>();
		if (!isConnected) {
			map.put("0000", "0004");
			return map;
		}
		byte[] receiveRes = null;
		dealSSC();
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x80, (char)0x21, orderSSC, null, (char) 0x03);
		receiveRes = sendOrder(sendMsg, 0);
		DCCharUtils.showLogD(TAG, "receiveRes::" + DCCharUtils.showResult16Str(receiveRes));

		//检测数据的有效性
		if (checkData(map, receiveRes, (char)0x80, (char)0x21))
			return map;

		// Reached when checkData returned false: either status 00, or a reply of five bytes or
		// fewer, which this check turns into 0001.
		if (receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0') {
			map.put("0000", "0000");
		} else {
			map.put("0000", "0001");
			return map;
		}
		// 拆解res内容
		byte[] dealBytes = new byte[receiveRes.length - 6];
		System.arraycopy(receiveRes, 6, dealBytes, 0,dealBytes.length);
		// 解析TLV
		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealBytes);

		Map<String, String> map_2 = list2Map(list, 1);

		if(map_2 == null){
			map.put("0000","0001");
			return map;
		}
		map.putAll(map_2);

		return map;
	}

	/**
	 * 检测交易的数据是否合法
	 * @param map
	 * @param receiveRes
	 * @param idH
	 * @param idL
	 * @return
	 */
	private boolean checkData(Map<String, String> map, byte[] receiveRes, char idH, char idL) {
		// Returns true when map already holds the final status and the caller should stop. A reply
		// over five bytes must echo idH and idL, or the result is 0006. Status 07 gives 0002, 06
		// gives 0003 and 09 gives 0005. Status 00 returns false. Any other status is stored as the
		// hex of its two bytes. Shorter replies, except a bare 07, return false without a status.
		if (receiveRes == null) {
			map.put("0000", "0001");
			return true;
		} else if (receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7') {
			map.put("0000", "0002");
			return true;
		} else if (receiveRes.length > 5) {
			byte h = receiveRes[1];
			byte l = receiveRes[2];
			byte oph = receiveRes[4];
			byte opl = receiveRes[5];
			byte[] idbyte = { h, l };
			DCCharUtils.showLogD(TAG, "id::" + DCCharUtils.showResult16Str(idbyte));
			// 判断body区域的id
			if (DCCharUtils.byte2char(h) == idH && DCCharUtils.byte2char(l) == idL) {
				if (oph == '0' && opl == '7') {
					map.put("0000", "0002");
					return true;
				} else if (oph == '0' && opl == '6') {
					map.put("0000", "0003");
					return true;
				} else if (oph == '0' && opl == '9') {
					map.put("0000", "0005");
					return true;
				} else if (oph == '0' && opl == '0') {
					return false;
				} else {
					map.put("0000",DCCharUtils.showResult16Str(new byte[] { oph, opl }));
					return true;
				}
			} else {
				map.put("0000", "0006");
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 交易冲正 标准
	 */
	public Map<String,String> dealReversalTrans(int sendOption) {
		// Sends sendOption as one hex byte in TLV 01 with command 0x1C 0x09.
		DCCharUtils.showLogD(TAG,"reversalTrans...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		byte[] receiveRes = null;

		String resultTLVStr = "";
		String temOdd = Integer.toHexString(sendOption);
		if(temOdd.length() == 1){
			temOdd = "0"+temOdd;
		}
		resultTLVStr = packSendTLV("01", temOdd);

		byte[] dealBytes = DCCharUtils.hexString2ByteArray(resultTLVStr);

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x09, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}
		// With option 0 only the status is returned; other options expect nested reply tags, which
		// are decoded to text.
		if(sendOption == 0x00){
			return map;
		}

		//截包
		byte[] dealByte2 = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealByte2, 0, dealByte2.length);

		//拆包
		ArrayList<TLVModel> list_0 = DCCharUtils.praseTLVStr(dealByte2);
		if(list_0 == null){
			map.put("0000", "0001");
			return map;
		}

		//取tag_01
		String temStr = list_0.get(0).getValue();
		if(temStr == null || "".equals(temStr)){
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_1 = DCCharUtils.hexString2ByteArray(temStr);

		ArrayList<TLVModel> list_01 = DCCharUtils.praseTLVStr(dealByte_1);

		Map<String ,String> map_2 = list2Map(list_01, 1);
		map.putAll(map_2);

		return map;
	}
	/**
	 * 设置TAC信息
	 * @param str 9F06、9F09、DF11、DF12、DF13 五项数据
	 * @return
	 */
	public boolean setTACInfo(String[] str){
		// Expects exactly five strings, packed as tags 9F06, 9F09, DF11, DF12 and DF13 inside TLV
		// 01 and sent with command 0x1C 0x10. Null or empty entries are left out.
		DCCharUtils.showLogD(TAG,"setTACInfo...");
		if(!isConnected){
			return false;
		}

		byte[] receiveRes = null;

		if(str.length != 5){
			return false;
		}

		String field_9F06 = str[0] == null ? "" : str[0];
		String field_9F09 = str[1] == null ? "" : str[1];
		String field_DF11 = str[2] == null ? "" : str[2];
		String field_DF12 = str[3] == null ? "" : str[3];
		String field_DF13 = str[4] == null ? "" : str[4];

		String resultTLVStr = "";

		if(field_9F06 != null && !"".equals(field_9F06)){
			field_9F06 = packSendTLV("9F06", field_9F06);
		}
		if(field_9F09 != null && !"".equals(field_9F09)){
			field_9F09 = packSendTLV("9F09", field_9F09);
		}
		if(field_DF11 != null && !"".equals(field_DF11)){
			field_DF11 = packSendTLV("DF11", field_DF11);
		}
		if(field_DF12 != null && !"".equals(field_DF12)){
			field_DF12 = packSendTLV("DF12", field_DF12);
		}
		if(field_DF13 != null && !"".equals(field_DF13)){
			field_DF13 = packSendTLV("DF13", field_DF13);
		}

		resultTLVStr = field_9F06+field_9F09+field_DF11+field_DF12+field_DF13;

		DCCharUtils.showLogD(TAG,"tlvStr::"+resultTLVStr);

		String tlvStr01 = packSendTLV("01", resultTLVStr);
		byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlvStr01);
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x10, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean istrue = praseRes2Bool(receiveRes,(char)0x1C,(char)0x10);

		return istrue;
	}
	/**
	 * 设置交易信息
	 * @param str 9F1A、5F2A、9F1E 三项数据
	 * @return
	 */
	public boolean setTradeInfo(String[] str){
		// Expects exactly three strings, packed as tags 9F1A, 5F2A and 9F1E inside TLV 01 and sent
		// with command 0x1C 0x12. The local names DF04, DF83 and DF81 hold those three values in
		// that order.
		DCCharUtils.showLogD(TAG,"setTradeInfo...");
		if(!isConnected){
			return false;
		}

		byte[] receiveRes = null;

		if(str.length != 3){
			return false;
		}

		String DF04 = str[0] == null ? "" : str[0];
		String DF83 = str[1] == null ? "" : str[1];
		String DF81 = str[2] == null ? "" : str[2];


		String resultTLVStr = "";

		if(DF04 != null && !"".equals(DF04)){
			DF04 = packSendTLV("9F1A", DF04);
		}
		if(DF83 != null && !"".equals(DF83)){
			DF83 = packSendTLV("5F2A", DF83);
		}
		if(DF81 != null && !"".equals(DF81)){
			DF81 = packSendTLV("9F1E", DF81);
		}

		resultTLVStr = DF04+DF83+DF81;

		DCCharUtils.showLogD(TAG,"tlvStr::"+resultTLVStr);

		String tlvStr01 = packSendTLV("01", resultTLVStr);
		byte[] dealBytes = DCCharUtils.hexString2ByteArray(tlvStr01);
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1C, (char)0x12, orderSSC,dealBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean istrue = praseRes2Bool(receiveRes,(char)0x1C,(char)0x12);

		return istrue;
	}

	public boolean isEncFlag() {
		return isEncFlag;
	}

	/**
	 * sendOrder reads this on every exchange, so a change applies from the next command.
	 */
	public void setEncFlag(boolean isEncFlag) {
		this.isEncFlag = isEncFlag;
	}


	/**
	 * 取消交易
	 * @return
	 */
	public boolean cancleTrans(){
		// Sends a single 00 byte with command 0x1D 0x08 and a wait of 5 instead of the default 30.
		if(!isConnected){
			return false;
		}

		byte[] receiveRes = null;

		dealSSC();

		byte[] apduBytes = DCCharUtils.hexString2ByteArray("00");

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x1d, (char)0x8, orderSSC,apduBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg, 5);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		boolean istrue = praseRes2Bool(receiveRes,(char)0x1d,(char)0x08);

		return istrue;
	}
	/**
	 * 修改蓝牙名称
	 * @param newdName
	 * @return
	 */
	public boolean modifyBTName(String newdName){
		if(!isConnected){
			return false;
		}

		byte[] receiveRes = null;

		if(newdName == null ){
			return false;
		}

		dealSSC();

		// The name is encoded with the platform default charset through getBytes(), then sent as
		// hex in TLV 01 with command 0xF1 0x02.
		byte[] apduBuffer = DCCharUtils.hexString2ByteArray(packSendTLV("01", DCCharUtils.showResult16Str(newdName.getBytes())));

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',(char)0xf1, (char)0x02, orderSSC, apduBuffer,(char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		//TODO 校验受到的数据是否合法

		return true;
	}
	/**
	 * 断开蓝牙连接
	 * @return
	 */
	public boolean disconnectDevice(){
		// Already disconnected counts as success. The method does not clear isConnected itself;
		// that happens when the disconnect callback or broadcast arrives.
		DCCharUtils.showLogD(TAG,"disconnectDevice...");

		if(!isConnected){
			return true;
		}
		boolean istrue = false;
		if(!isBLE){
			istrue = connectDevice.disconnectDevice();
		}else{
			if(conDevice == null){
				return true;
			}
			// On BLE the disconnect is only requested here, so true means the request was issued.
			bleConDevice.disConnect(conDevice.getAddress());
			istrue = true;
		}


		return istrue;
	}
	/**
	 * 判断连接状态
	 * @return 连接返回true，反之
	 */
	public boolean isConnected(){
		return isConnected;
	}
	/**
	 * 取4.0蓝牙sdk过滤蓝牙uuid主服务号
	 * @param filterUUIDArr
	 */
	public void setUUIDFilterList(String... filterUUIDArr) {
		// Replaces any earlier filter list. Calling it with no arguments leaves an empty list,
		// which on the classic path rejects every found device.
		uuidList = new ArrayList<String>();
		int len = filterUUIDArr.length;
		for (int i = 0; i < len; i++) {
			uuidList.add(filterUUIDArr[i]);
		}
	}

	/**
	 * Linear, case-insensitive address match against the devices of the current scan.
	 */
	private boolean ifAddressExist(String addressStr) {
		for (DcBleDevice cd : devices) {
			if (addressStr.equalsIgnoreCase(cd.getAddress())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 注册蓝牙广播
	 */
	private void regisitBluetoothReceiver(){
		// Subscribes to found, bond, scan-mode, adapter-state, pairing, ACL-disconnect and
		// discovery start and finish broadcasts. mReceiver acts on found, ACL disconnect and
		// adapter state, and only logs the rest.
		DCCharUtils.showLogD(TAG,"regisitBluetoothReceiver...");
		isRegist = true;
		IntentFilter mIntentFilter = new IntentFilter();
		// 发现设备
		mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		// 配对
		mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// 扫描模式变化
		mIntentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		// 状态改变
		mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// 配对请求
		mIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.getApplicationContext().registerReceiver(mReceiver, mIntentFilter);
	}
	/**
	 * 取消注册蓝牙广播
	 */
	private void unRegistReceive(){
		// The isRegist guard matters because the platform throws when asked to unregister a
		// receiver that is not registered.
		DCCharUtils.showLogD(TAG,"unRegistReceive...isRegist::"+isRegist);
		//取消蓝牙广播注册
		if(isRegist){
			mContext.getApplicationContext().unregisterReceiver(mReceiver);
		}
		isRegist = false;
	}
	/**
	 * 释放资源
	 */
	public void onDestroy(){
		// Unregisters first, then either stops a running scan or disconnects, not both. Clearing
		// the static instance makes the next creatBlueManager build a new manager and register
		// again.
		DCCharUtils.showLogD(TAG,"blueManager is onDestroy...");
		unRegistReceive();
		if(isScanning){
			stopDiscovery();
		}else if(isConnected){
			disconnectDevice();
		}
		//初始化 为空
		blueManager = null;

	}
	/**
	 * 3.0蓝牙设备广播接收
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Holds the device from the latest ACTION_FOUND broadcast.
		private BluetoothDevice device;
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles classic Bluetooth broadcasts. ACTION_FOUND adds new devices that pass the
			// filters. ACL disconnect and adapter-off report conDeviceState(2), and isisConnected
			// keeps that pair from reporting twice.
			String action = intent.getAction();
			Log.e("actionOnReceive", action);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {	//发现设备
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Each address is reported once per scan.
				if (!ifAddressExist(device.getAddress())) {

					DCCharUtils.showLogD(TAG,"搜寻到>>>Name::"+device.getName()+">>>Address::getAddress::"+device.getAddress());

					boolean fFilterMatch = true;
					if (uuidList != null) {
						//获取蓝牙mUUIDs
						ParcelUuid[] puuids = device.getUuids();

						// With a UUID filter set, devices whose UUIDs the system has not cached
						// are dropped outright.
						if(puuids == null){
							return;
						}
						for(int i=0;i<puuids.length;i++){
							DCCharUtils.showLogD(TAG,"i::"+i+">>>Uuid::"+puuids[i]);
						}

						fFilterMatch = false;
						// Case-insensitive match of any device UUID against any filter entry; the
						// outer loop stops at the first hit.
						for(int i=0;i<puuids.length;i++){
							String uuidStr = puuids[i].toString();
							for (String uuID : uuidList) {
								if (uuidStr.equalsIgnoreCase(uuID)) {
									fFilterMatch = true;
									break;
								}
							}
							if (fFilterMatch) {
								break;
							}
						}

					}
					DCCharUtils.showLogD(TAG,"fFilterMatch::"+fFilterMatch);
					if (fFilterMatch) {
						if (!ifAddressExist(device.getAddress())) {
							DCCharUtils.showLogD(TAG,"onDeviceDiscovered...");
							String name = device.getName();
							String address = device.getAddress();


							if(name == null){	//设备名称获取为null，获取address其中部分数值替换
								DCCharUtils.showLogE(TAG,"设备名称为空...地址::"+device.getAddress());
								// The fallback name is the address without colons, twelve hex
								// digits. If the first two address characters match a POSType
								// prefix, the name becomes that type, a dash and the last seven of
								// those digits.
								name = device.getAddress().replace(":", "");
								DCCharUtils.showLogD(TAG,"获得设备名称::"+name);

								/** 根据地址前缀判断POS类型*/
								String tname = device.getAddress().substring(0, 2).toString();



								if(POSType.P27.isCheckPOSType(tname)){
									name =  POSType.P27 +"-"+ name.substring(name.length()-7,name.length());
								}

								if(POSType.P27R.isCheckPOSType(tname)){
									name =  POSType.P27R +"-"+ name.substring(name.length()-7,name.length());
								}

								if(POSType.P8.isCheckPOSType(tname)){
									name =  POSType.P8 +"-"+ name.substring(name.length()-7,name.length());
								}


							}
							// Devices found on the classic path carry an empty third constructor
							// argument.
							DcBleDevice dcBleDevice = new DcBleDevice(name, address, "");

							// 把搜索到的设备加入到设备列表中
							if(isMatchFilter(dcBleDevice.getDeviceName())){
								devices.add(dcBleDevice);
								blueStateListener.scanDeviceState(1,dcBleDevice);
							}
						}
					}
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) { //蓝牙连接断开
				DCCharUtils.showLogD(TAG,"蓝牙连接断开");
				// If the adapter-off branch below already reported the disconnect, isisConnected
				// is set and is only cleared here, so the listener hears of it once.
				if(conDevice != null && !isisConnected){
					isConnected = false;
					blueStateListener.conDeviceState(2,conDevice);
				}

				if(isisConnected){
					isisConnected = false;
				}

			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				DCCharUtils.showLogD(TAG,"ACTION_BOND_STATE_CHANGED。。。");
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				DCCharUtils.showLogD(TAG,"ACTION_SCAN_MODE_CHANGED");

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) { // 状态改变的广播
				int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				DCCharUtils.showLogD(TAG,"ACTION_STATE_CHANGED>>>bleState::"+bleState);
				// 10 is BluetoothAdapter.STATE_OFF. The link is treated as lost at once, and
				// isisConnected marks that the following ACL disconnect was already reported.
				if(bleState == 10){
					isisConnected = true;
					isConnected = false;
					if(conDevice != null){
						blueStateListener.conDeviceState(2,conDevice);
					}

				}
			}else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){
				DCCharUtils.showLogD(TAG,"PAIRING_REQUEST...");
			}
		}
	};
	/**
	 * Set when the adapter turns off and cleared by the next ACL disconnect broadcast.
	 */
	boolean isisConnected = false;


	/** 获取连接设备 */
	public DcBleDevice getConnectedDevice(){
		// Returns null while not connected, even though conDevice keeps the last device.
		if(isConnected){
			return conDevice;
		}
		return null;
	}

	/** 获取扫描到的设备列表 */
	public List<DcBleDevice> getDeviceList(){
		// Returns the internal list itself, which startDiscovery clears and the scan callbacks
		// append to.
		return devices;
	}

	/**
	 * 指令序号递增
	 */
	private void dealSSC(){
		// Advances the sequence number by two, or resets it to 0x01 when it equals 0xFF. Command
		// builders call this just before packing.
		if(orderSSC == 0xFF){
			orderSSC = 0x01;
		}else{
			orderSSC += 2;
		}
	}


	/**
	 * 发送指令及返回结果收集
	 * @param sendCMD 发送指令
	 * @return 返回指令 或者null
	 */
	private byte[] sendOrder(byte[] sendCMD,int useTimes){
		// Sends a frame and returns the reply body, or null when no reply arrives or the LRC check
		// fails. The wait defaults to 30, and a positive useTimes overrides it.
		byte[] revBytes = null;
		int timeout = 30;
		if(useTimes > 0){
			timeout = useTimes;
		}

		if(sendCMD != null){
			DCCharUtils.showLogD(TAG,"sendBytes::"+DCCharUtils.showResult16Str(sendCMD));
		}else{
			DCCharUtils.showLogE(TAG,"sendBytes is null...");
		}

		// Encryption wraps the whole frame in a new outer frame; see encryptMode.
		if(isEncFlag){
			sendCMD = encryptMode(sendCMD);
			DCCharUtils.showLogD(TAG,"已加密sendBytes::"+DCCharUtils.showResult16Str(sendCMD));
		}

		if(isBLE){
			revBytes = bleConDevice.sendData(sendCMD,timeout);
		}else{
			revBytes = connectDevice.sendData(sendCMD,timeout);
		}
		if(revBytes == null){
			return null;
		}

		//判断返回指令
		if(revBytes.length == 2 && revBytes[0] == '0' && revBytes[1] == '7'){
			// A bare two-byte 07 reply skips the LRC check and goes straight back, where callers
			// map it to 0002.
			return revBytes;
		}

		DCCharUtils.showLogD(TAG,"revBytes::"+DCCharUtils.showResult16Str(revBytes));

		// verifyReVBytes drops the first four bytes, including the length field, and everything
		// after the declared data. Callers therefore see the id at 1-2, the status at 4-5 and data
		// from 6.
		revBytes = verifyReVBytes(revBytes);
		if(revBytes == null){
			return null;
		}

		DCCharUtils.showLogD(TAG,"revBytes::"+DCCharUtils.showResult16Str(revBytes));


		//这里判断是否加密，对revBytes进行解密
		//截包

		if(isEncFlag){
			// In encrypted mode the body from offset 6 is decrypted with DES3Utils, and the result
			// is itself a framed packet. It goes through verifyReVBytes again, and the length in
			// its bytes 2 and 3 decides what is kept.
			byte[] dealByte = new byte[revBytes.length-6];	//super类加解密以后数据包，除去公共入参、出参，数据
			System.arraycopy(revBytes, 6, dealByte, 0, dealByte.length);
			DCCharUtils.showLogD(TAG,DCCharUtils.showResult16Str(dealByte));

			dealByte = DES3Utils.decryptMode(DCCharUtils.StringToByteArray(DcConstant.TEk_ENCKey),dealByte);

			DCCharUtils.showLogD(TAG,DCCharUtils.showResult16Str(dealByte));

			//截取数据字节lenH
			byte lenH = dealByte[2];
			byte lenL = dealByte[3];
			DCCharUtils.showLogD(TAG,"解密后截取数据lenH::"+(int)DCCharUtils.byte2char(lenH)+">>>lenL::"+(int)DCCharUtils.byte2char(lenL));
			int dataLen = (DCCharUtils.byte2char(lenH)<<8) + DCCharUtils.byte2char(lenL);
			DCCharUtils.showLogD(TAG,"dataLen::"+dataLen);
			byte[] dealByte_01 = new byte[dataLen+4+2];
			System.arraycopy(dealByte, 0, dealByte_01, 0, dealByte_01.length);

			DCCharUtils.showLogD(TAG,DCCharUtils.showResult16Str(dealByte_01));

			revBytes = verifyReVBytes(dealByte);
		}

		DCCharUtils.showLogD(TAG,"verifyReVBytes>>>revBytes::"+DCCharUtils.showResult16Str(revBytes));

		//返回指令为空
		if(revBytes == null){
			return null;
		}

		return revBytes;

	}



	/**
	 * Pads the frame with zero bytes to the next multiple of 16 and encrypts it; a length that is
	 * already a multiple of 16 still gains a full 16-byte block. Example: 21 bytes gain 11 to make
	 * 32. The cipher text is framed with id 0x00 0x00 and the current sequence number and stored
	 * in sendMsg.
	 */
	private byte[] encryptMode(byte[] sendMsg) {
		byte[] dTek = null;
		byte[] encRev;

		 int inLen =  16 - sendMsg.length%16;
		 dTek = new byte[sendMsg.length+inLen];
		 System.arraycopy(sendMsg, 0, dTek, 0, sendMsg.length);

		encRev = DES3Utils.encryptMode(DCCharUtils.StringToByteArray(DcConstant.TEk_ENCKey), dTek);

		DCCharUtils.showLogD(TAG,"SendData_Enc::"+DCCharUtils.showResult16Str(encRev));

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0x00, (char)0x00, orderSSC,encRev,(char)0x03);

		return this.sendMsg;
	}


	/**
	 * 对接收包进行LRC校验
	 * @param revBytes 接受返回包
	 * @return 返回校验后的有效包，否则null
	 */
	private byte[] verifyReVBytes(byte[] revBytes){
		// Reads the big-endian data length from bytes 2 and 3, XOR-checks the dataLen + 4 bytes
		// starting at byte 2, and returns the dataLen bytes that start at byte 4. Example: length
		// bytes 0x00 0x0A give dataLen 10, a 14-byte check range and a 10-byte result. The input
		// must hold at least dataLen + 6 bytes.
		if(revBytes == null){
			return null;
		}
		//读取包中声明的数据长度
		byte lenH = revBytes[2];
		byte lenL = revBytes[3];
		DCCharUtils.showLogD(TAG,"lenH::"+(int)DCCharUtils.byte2char(lenH)+">>>lenL::"+(int)DCCharUtils.byte2char(lenL));
		int dataLen = (DCCharUtils.byte2char(lenH)<<8) + DCCharUtils.byte2char(lenL);
		DCCharUtils.showLogD(TAG,"dataLen::"+dataLen);

		/********************LRC 校验******************/
		byte[] dblrc = new byte[dataLen+4];
		System.arraycopy(revBytes, 2, dblrc, 0, dblrc.length);
		String lrcstr = new String(DCCharUtils.ByteToCharArray(dblrc));

		if(!DCCharUtils.checkOutStr_XOR(lrcstr)){
			DCCharUtils.showLogD(TAG,"LRC 校验失败...");
			return null;
		}
		/********************LRC 校验******************/
		//截包
		byte[] dataRes = new byte[dataLen];
		System.arraycopy(revBytes, 4, dataRes, 0, dataRes.length);

		return dataRes;
	}


	/** BLE扫描到的设备名称过滤*/
	public void setNameFilter(List<String> nameList)
	{
		// Stored by reference; it applies to both BLE and classic found devices through
		// isMatchFilter.
		m_btNameFilter = nameList;
	}

	/**
	 * 组织发送数据的TLV格式拼接
	 * @param tag 字符表示 如"01"
	 * @param dataStr  需要拼接的数据
	 * @return  字符的形式表示
     */
	private String packSendTLV(String tag,String dataStr){
		// Builds tag + length + value as hex text, with the length counted in bytes, half the hex
		// length. Up to 0xFE hex characters, or 127 bytes, use one length byte. 0x100 to 0x1FE
		// characters use 81 plus one byte. Longer values use 82 plus four hex digits. Example: 600
		// hex characters give the tag, 82, four digits for 300, then the value.
		String retStr = "";
		String temLen = "";
		int temSLen = dataStr.length();
		if(temSLen <= 0xFE){
			retStr += tag;
			temLen = (char)(temSLen/2)+"";
			temLen = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(temLen));
			retStr += "" + temLen + dataStr;
		}else if(0x100 <= temSLen && temSLen <= 0x1FE ){
			retStr += tag;
			//81标识
			temLen = "81";
			retStr += temLen;
			temLen = (char)(temSLen/2)+"";
			temLen = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(temLen));
			retStr += "" + temLen + dataStr;
		}else{
			//82标识，两字节长度
			String temDStrHex = temSLen/2+"";
			// The decimal byte count is converted to hex by DCCharUtils and left-padded to four
			// digits.
			temDStrHex = DCCharUtils.bigIntegerConversion(10, 16, temDStrHex);
			int temModDr = temDStrHex.length();
			if(temModDr != 4){
				for (int i = 0; i < (4-temModDr); i++) {
					temDStrHex = "0" + temDStrHex;
				}
			}
			retStr += tag+"82"+temDStrHex+dataStr;
		}
		return retStr;
	}


	/** 解析反回字符串指令获取boolean值 */
	private boolean praseRes2Bool(byte[] res,char idH,char idL){
		// True only when the body is at least six bytes long, echoes idH and idL at bytes 1 and 2,
		// and carries status characters 0 and 0 at bytes 4 and 5. A null reply or the bare 07
		// reply gives false.
		boolean istrue = false;
		if(res == null || res.length < 6){
			return istrue;
		}
		byte h = res[1];
		byte l = res[2];
		char c1 = DCCharUtils.byte2char(h);
		char c2 = DCCharUtils.byte2char(l);

		byte[] idbyte = {h,l};
		DCCharUtils.showLogD(TAG,"id::"+DCCharUtils.showResult16Str(idbyte));
		if(c1 == idH && c2 == idL){	//判断body区域的id
			byte oph = res[4];
			byte opl = res[5];
			byte[] opbyte = {oph,opl};
			DCCharUtils.showLogD(TAG, "id::" + DCCharUtils.showResult16Str(opbyte));
			char opl1 = DCCharUtils.byte2char(oph);
			char opl2 = DCCharUtils.byte2char(opl);
			if(opl1 == '0' && opl2 == '0'){
				istrue = true;
			}
		}
		return istrue;
	}
	/**
	 * 取已知sdf格式的字符串
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdf_Tag_9A = new SimpleDateFormat("yyMMdd");	//YYMMDD
	/**
	 * Date and time formats for tags 9A and 9F21. Both are static and shared by every request that
	 * stamps the current time.
	 */
	private static SimpleDateFormat sdf_Tag_9F21 = new SimpleDateFormat("HHmmss");	//hhmmss
	/**
	 * Turns parsed TLVs into a map keyed by the tag in hex, using one or two tag bytes; other tag
	 * sizes are skipped. dType 0 yields one char per byte (ISO-8859-1), 1 converts bytes to chars
	 * through DCCharUtils, and any other value keeps the hex text. A repeated tag keeps its last
	 * value; a null list gives null.
	 */
	private Map<String,String> list2Map(ArrayList<TLVModel> list, int dType){
		if(list == null){
			return null;
		}

		Map<String,String> temMap = new HashMap<String,String>();
		int lsize = list.size();
		for (int i = 0; i < lsize; i++) {
			TLVModel model = list.get(i);
			int tLen = model.getTLen();
			char tag = model.getTag();
			char tag2= model.getTag2();
			int len = model.getLen();
			String value = "";
			//dType 0：获取原始数据 1：转ascii码 2：实际数据
			if(dType == 0){
				byte[] bbvb = DCCharUtils.hexString2ByteArray(model.getValue());
				value = new String(bbvb, Charset.forName("ISO-8859-1"));
			}else if(dType == 1){
				value = new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray(model.getValue())));
			}else{
				value = model.getValue();
			}

			DCCharUtils.showLogD(TAG,"tLen::"+tLen+">>>T::"+Integer.toHexString(tag)+">>>T2::"+Integer.toHexString(tag2)+">>>L::"+len+">>>V::"+value);

			if(tLen == 1){
				String s = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+tag));
				temMap.put(s, value);
			}else if(tLen == 2){
				String s = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+tag+tag2));
				temMap.put(s, value);
			}
		}

		return temMap;
	}

	/**
	 * Substring match: with the filter entry AB, the name XAB12 passes. A null filter passes every
	 * name, and an empty list passes none.
	 */
	private boolean isMatchFilter(String currentName)
	{
		if(m_btNameFilter == null)
		{
			return true;
		}

		for(int i =0; i < m_btNameFilter.size() ; i ++)
		{
			if(currentName.indexOf(m_btNameFilter.get(i)) != -1)
			{
				return true;
			}
		}


		return false;
	}

	public  Map<String,String> onRFIDFindCard( int timeout){
		// Sends TLV 01 with 0a and TLV 02 with the timeout as two hex digits (60 gives 3c), using
		// command 0xE2 0x01. Waits timeout plus 10 and keeps the reply tags as hex.
		DCCharUtils.showLogD(TAG,"findCard...");

		byte[] receiveRes = null;
		Map<String,String> map = new HashMap<String,String>();
		byte[] dealbyte = null;
		if(!isConnected ){
			map.put("0000","0004");
			return map;
		}

		dealSSC();

		String tout = Integer.toHexString(timeout);
		int toutLen = tout.length();
		if(toutLen == 1){
			tout = "0" + tout;
		}else if(toutLen > 2){
			tout = tout.substring(toutLen - 2);
		}

		dealbyte = DCCharUtils.hexString2ByteArray(packSendTLV("01", "0a")+packSendTLV("02", tout));

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe2, (char)0x01, orderSSC, dealbyte, (char)0x03);

		receiveRes = sendOrder(sendMsg, timeout+10);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_2 = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealByte_2, 0, dealByte_2.length);



		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealByte_2);
		if(list == null){
			return map;
		}
		Map<String,String> sess_map1 = list2Map(list, 2);
		if(sess_map1 == null){
			return map;
		}
		map.putAll(sess_map1);
		return map;

	}
	/**
	 * 	非接触 初始化
	 */
	public  boolean onRFIDInit(){
		// Command 0xE2 0x13 with no payload; true only when the reply has the same id and status
		// 00.
		if(!isConnected){
			return false;
		}
		dealSSC();

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char) 0xe2, (char) 0x13, orderSSC, null, (char) 0x03);

		byte[] revBytes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::" + DCCharUtils.showResult16Str(revBytes));

		boolean istrue = praseRes2Bool(revBytes, (char) 0xe2, (char) 0x13);

		return istrue;
	}

	/**
	 * @param  APDU
	 * 非接触 APDU提交
	 * @return
	 */
	public  Map<String,String> onRFIDApduCommit(String APDU){


		// APDU must be hex text. It goes into TLV 01 with command 0xE2 0x03, and the reply tags
		// are kept as hex.
		byte[] receiveRes = null;
		Map<String,String> map = new HashMap<String,String>();
		byte[] dealbyte = null;

		if(!isConnected ){
			map.put("0000","0004");
			return map;
		}

		dealSSC();

		dealbyte = DCCharUtils.hexString2ByteArray(packSendTLV("01", APDU));

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe2, (char)0x03, orderSSC, dealbyte, (char)0x03);

		receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(receiveRes));
		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_2 = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealByte_2, 0, dealByte_2.length);



		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealByte_2);
		if(list == null){
			return map;
		}
		Map<String,String> sess_map1 = list2Map(list, 2);
		if(sess_map1 == null){
			return map;
		}
		map.putAll(sess_map1);
		return map;


	}

	/**
	 * 	非接触 上电
	 */
	public  boolean onRFIDPowerOn(){
		// Command 0xE2 0x02 with no payload; the boolean result is decided as in onRFIDInit.
		if(!isConnected ){
			return false;
		}
		dealSSC();

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe2, (char)0x02, orderSSC, null, (char)0x03);

		byte[] revBytes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::"+DCCharUtils.showResult16Str(revBytes));

		boolean istrue = praseRes2Bool(revBytes, (char)0xe2, (char)0x02);

		return istrue;
	}

	/**
	 * @param  APDUCMDBYTE
	 * IC卡 APDU提交
	 * @return
	 */
	public  Map<String,String> SendICApdu(byte[] APDUCMDBYTE){
		// The APDU bytes are the raw frame payload, with no TLV wrapping, sent with command 0xE1
		// 0x05. Status 05 gives 0006 and status 01 gives 0007. On success everything after byte 6
		// is returned as hex under key 01.
		DCCharUtils.showLogD(TAG, "SendICApdu...");

		Map<String,String> map = new HashMap<String,String>();
		byte[] receiveRes = null;
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		dealSSC();

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe1, (char)0x05, orderSSC,APDUCMDBYTE,(char)0x03);

		receiveRes = sendOrder(sendMsg,0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '5'){
			map.put("0000", "0006");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '1'){
			map.put("0000", "0007");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealByte_2 = new byte[receiveRes.length-6];
		System.arraycopy(receiveRes, 6, dealByte_2, 0, dealByte_2.length);

		String apduresult = new String(DCCharUtils.showResult16Str(dealByte_2));
		DCCharUtils.showLogD(TAG, "apduresult::"+apduresult);
		map.put("01",apduresult);
		return map;
	}

	/**
	 * 	获取ic卡状态
	 */
	public  Map<String,String> GetICState(){

		// Command 0xE1 0x01 with an empty payload, where only the status matters: 00 gives 0000,
		// 07 gives 0002, 05 gives 0006, and anything else gives 0001.
		DCCharUtils.showLogD(TAG,"GetICState...");

		Map<String,String> map = new HashMap<String,String>();
		byte[] receiveRes = null;
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}

		dealSSC();

		byte[] sStrBytes = DCCharUtils.hexString2ByteArray("");

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe1, (char)0x01, orderSSC,sStrBytes,(char)0x03);

		receiveRes = sendOrder(sendMsg,0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));


		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 ) {
			DCCharUtils.showLogD(TAG, "res.length > 5");
			byte StaL = receiveRes[4];
			byte StaH = receiveRes[5];
			if (StaL == '0' && StaH == '0') {
				map.put("0000", "0000");
				return map;
			} else if (StaL == '0' && StaH == '7') {
				map.put("0000", "0002");
				return map;
			} else if (StaL == '0' && StaH == '5') {
				map.put("0000", "0006");
				return map;
			}
		}

			map.put("0000", "0001");
			return map;

	}

	/**
	 * 	IC 卡上电复位
	 */
	public  Map<String,String> ICPowerOn(){
		// Command 0xE1 0x03. On status 00 the bytes after offset 6 are returned as hex under 01;
		// other statuses map as in GetICState.
		DCCharUtils.showLogD(TAG,"ICPowerOn...");

		Map<String,String> map = new HashMap<String,String>();
		byte[] receiveRes = null;
		if(!isConnected){
			map.put("0000","0004");
			return map;
		}
		dealSSC();

		byte[] temBytesS =  DCCharUtils.hexString2ByteArray("");

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe1, (char)0x03, orderSSC,temBytesS,(char)0x03);

		receiveRes = sendOrder(sendMsg,0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 ){
			DCCharUtils.showLogD(TAG, "res.length > 5");
			byte staH = receiveRes[4];
			byte staL = receiveRes[5];
			int  ic_atrStr_Len = receiveRes.length - 6;
			byte[] atrstr_byte = new byte[ic_atrStr_Len];

			System.arraycopy(receiveRes, 6, atrstr_byte, 0, atrstr_byte.length);

			if(staH == '0' && staL == '0')
			{
				map.put("0000","0000");
				String atrstrString = new String(DCCharUtils.showResult16Str(atrstr_byte));
				DCCharUtils.showLogD(TAG, "atrstrString::"+atrstrString);
				map.put("01",atrstrString);
				return map;
			}else if(staH == '0' && staL == '7'){
				map.put("0000","0002");
				return map;
			}else if(staH == '0' && staL == '5'){
				map.put("0000","0006");
				return map;
			}
		}

		map.put("0000", "0001");
		return map;

	}

	/**
	 * 	IC 卡下电复位
	 */
	public  Boolean ICPowerOff(){

		// Command 0xE1 0x04 with an empty payload; true only when the reply has the same id and
		// status 00.
		if(!isConnected){
			return false;
		}
		dealSSC();

		byte[] sStrBytes = DCCharUtils.hexString2ByteArray("");

		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xe1, (char)0x04, orderSSC,sStrBytes,(char)0x03);

		byte[] revBytes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(revBytes));

		boolean istrue = praseRes2Bool(revBytes,(char)0xe1,(char)0x04);

		return istrue;
	}


	/**
	 * 获取交易流水
	 * @param type
	 * @return
	 */
	public Map<String,String> getTradeNo(int type){
		// type 0, 1 and 2 send 00, 01 and 02; any other type sends 01.
		DCCharUtils.showLogD(TAG, "getTradeNo...");

		Map<String,String> map = new HashMap<String,String>();

		if(!isConnected){
			map.put("0000","0004");
			return map;
		}


		String tag = "";
		String value = "";

		tag = "01";
		value = "01";
		switch (type) {
			case 0:
				value = "00";
				break;
			case 1:
				value = "01";
				break;
			case 2:
				value = "02";
				break;
			default:
				value = "01";
				break;
		}
		// The TLV is written by hand as tag 01, length 01 and the one-byte value, then sent with
		// command 0xF1 0x05.
		String firKey = tag+"01"+value;
		byte[] dealbt = DCCharUtils.hexString2ByteArray(firKey);
		dealSSC();
		sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char)0xf1, (char)0x05, orderSSC,dealbt, (char)0x03);
		DCCharUtils.showLogD(TAG,"sendMsg::"+DCCharUtils.showResult16Str(sendMsg));
		byte[] receiveRes = sendOrder(sendMsg, 0);

		DCCharUtils.showLogD(TAG,"receiveRes::"+DCCharUtils.showResult16Str(receiveRes));

		if( receiveRes == null ){
			map.put("0000", "0001");
			return map;
		}else if(receiveRes.length == 2 && receiveRes[0] == '0' && receiveRes[1] == '7'){
			map.put("0000", "0002");
			return map;
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '0'){
			map.put("0000", "0000");
			// Type 0 returns only the status; the other types decode the reply tags as hex.
			if(type == 0){
				return map;
			}
		}else if(receiveRes.length > 5 && receiveRes[4] == '0' && receiveRes[5] == '7'){
			map.put("0000", "0002");
			return map;
		}else{
			map.put("0000", "0001");
			return map;
		}

		byte[] dealbyte_1 = new byte[receiveRes.length - 6];
		System.arraycopy(receiveRes, 6, dealbyte_1, 0, dealbyte_1.length);

		ArrayList<TLVModel> list = DCCharUtils.praseTLVStr(dealbyte_1);

		Map<String,String> datamap = list2Map(list,2);

		map.putAll(datamap);

		return map;
	}



}
