/*
 * Runs one BLE GATT link as a request/response byte channel. The constructor takes the default
 * adapter, resets the scan registry through initialize and stores fixed service and characteristic
 * UUIDs in UuidConfig. connectWithTimeout opens the link and polls the connection flags, which
 * change outside its loops through the static setters. exchange goes through receiveData, which
 * calls transceiveInternal, which calls writeData to send the frame in 20-byte writes and then
 * polls for a reply. receiveData joins multi-packet replies using the byte at index 9 of lastData.
 * All waiting is polling with short sleeps, and the state sits in public fields shared with the
 * callback threads.
 */
package app.ble.gatt;

import app.ble.config.TimeoutConfig;
import app.ble.config.UuidConfig;
import app.ble.device.CcidFrameBuilder;
import app.ble.device.DeviceList;
import app.ble.device.DeviceRegistry;
import app.ble.device.HexUtil;
import app.command.Channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BleDevice implements Channel<Boolean,Context,Object> {

	/**
	 * Shared by every instance and replaced by each initialize call; scan threads refresh it from
	 * DeviceRegistry through getStore.
	 */
	public static DeviceList store;
	public BluetoothGatt gatt;
	public boolean connecting = false;
	public boolean connected = false;
	public boolean servicesReady = false;
	public boolean gattConnected = false;
	public boolean failed = false;
	public boolean writing = false;
	public BluetoothGattCharacteristic writeCharacteristic;
	public BluetoothGattCharacteristic notifyCharacteristic;
	public boolean responseReady = false;
	/**
	 * Last packet stored through setLastData; receiveData reads its byte at index 9 as the packet
	 * flag, so each reply packet is expected to hold at least ten bytes.
	 */
	public byte[] lastData = null; 
	/**
	 * Start of the current idle window: writeData sets it before sending, and transceiveInternal
	 * restarts it when it is only waiting for more packets.
	 */
	public long lastTime;
	public byte[] response;
	public int bytesSent = 0;
	public long now;
	public int responseLength = 0;
	/**
	 * True while receiveData already holds part of a multi-packet reply, so transceiveInternal
	 * skips writing and only waits.
	 */
	private boolean awaitMore = false;
	
	public String tag = BleDevice.class.getSimpleName();
	
	public Context context;
	
	public BluetoothAdapter adapter;
	
	public BluetoothAdapter.LeScanCallback scanCallback = new BleScanCallback(this);
	
	public BluetoothGattCallback gattCallback = new GattCallback(this);
	
	
	public BleDevice(){
		adapter = BluetoothAdapter.getDefaultAdapter();
		initialize();
		setUuids("49535343-FE7D-4AE5-8FA9-9FAFD205E455", "49535343-FE7D-4AE5-8FA9-9FAFD205E455",
				"49535343-1E4D-4BD9-BA61-23C647249616", 
				"49535343-8841-43F4-A8D4-ECBE34729BB3","00002902-0000-1000-8000-00805f9b34fb" );
	}
	
	// Accessors for GattCallback and DescriptorWriter
	public static String getTag(BleDevice device) {
		return device.tag;
	}

	public static BluetoothGatt getGatt(BleDevice device) {
		return device.gatt;
	}

	public static void setGatt(BleDevice device, BluetoothGatt value) {
		device.gatt = value;
	}

	public static boolean isConnected(BleDevice device) {
		return device.connected;
	}

	public static void setConnected(BleDevice device, boolean value) {
		device.connected = value;
	}

	public static void setConnecting(BleDevice device, boolean value) {
		device.connecting = value;
	}

	public static boolean isServicesReady(BleDevice device) {
		return device.servicesReady;
	}

	public static void setServicesReady(BleDevice device, boolean value) {
		device.servicesReady = value;
	}

	public static boolean isGattConnected(BleDevice device) {
		return device.gattConnected;
	}

	public static void setGattConnected(BleDevice device, boolean value) {
		device.gattConnected = value;
	}

	public static void setFailed(BleDevice device, boolean value) {
		device.failed = value;
	}

	public static void setWriting(BleDevice device, boolean value) {
		device.writing = value;
	}

	public static BluetoothGattCharacteristic getWriteCharacteristic(BleDevice device) {
		return device.writeCharacteristic;
	}

	public static void setWriteCharacteristic(BleDevice device, BluetoothGattCharacteristic value) {
		device.writeCharacteristic = value;
	}

	public static BluetoothGattCharacteristic getNotifyCharacteristic(BleDevice device) {
		return device.notifyCharacteristic;
	}

	public static void setNotifyCharacteristic(BleDevice device, BluetoothGattCharacteristic value) {
		device.notifyCharacteristic = value;
	}

	public static void setResponseReady(BleDevice device, boolean value) {
		device.responseReady = value;
	}

	public static byte[] getLastData(BleDevice device) {
		return device.lastData;
	}

	public static void setLastData(BleDevice device, byte[] value) {
		device.lastData = value;
	}

	public static void setLastTime(BleDevice device, long value) {
		device.lastTime = value;
	}

	public static byte[] getResponse(BleDevice device) {
		return device.response;
	}

	public static void setResponse(BleDevice device, byte[] value) {
		device.response = value;
	}

	public static int getResponseLength(BleDevice device) {
		return device.responseLength;
	}

	public static void setResponseLength(BleDevice device, int value) {
		device.responseLength = value;
	}

	public static int getBytesSent(BleDevice device) {
		return device.bytesSent;
	}

	public static void addBytesSent(BleDevice device, int count) {
		device.bytesSent += count;
	}

	public static DeviceList getStore() {
		return store;
	}
	
	@Override
	public int exchange(byte[] sendData, int sendLength, byte[] result,
			long timeout) {
		return 	receiveData(sendData, sendLength, result, timeout,false);
	}
	
	/**
	 * Sends one frame and waits for one reply under the object lock. It returns the reply length,
	 * -1 when not connected, -2 when the write fails, or -3 on idle timeout. The timeout counts
	 * from the field lastTime, not from entry: with a 3000 ms timeout and a write started at 100
	 * ms, it returns -3 at 3100 ms if no reply came. An interrupt during the sleep is printed and
	 * the wait goes on.
	 */
	public final int transceiveInternal(byte[] sendData, int sendLength, byte[] recvDatabuf,long timeout,boolean bconnect) {

		synchronized (this) {
			TimeoutConfig.setIdleTimeout(timeout);
			if ( !isReady()) {
				Log.d(tag,"当前无设备连接");
				return -1;
			}
			
			// 发送数据
			if (awaitMore) {
				this.lastTime = SystemClock.elapsedRealtime();
			} else if (!writeData(sendData, sendLength)) {
				Log.e(tag,"发送数据失败");
				return -2;
			}
			
			// 等待回复体
			long lastTime = SystemClock.elapsedRealtime();
			while (true) {
				lastTime = SystemClock.elapsedRealtime();
				if (responseReady) {
					
					// A ready flag without a response buffer keeps the loop polling instead of
					// returning.
					if (this.response != null) {
						// recvDatabuf must hold at least responseLength bytes or arraycopy throws.
						System.arraycopy(response, 0, recvDatabuf, 0,
								responseLength);
						
						return responseLength;
					}
				}

				now = lastTime;
				if ((now - this.lastTime) >= TimeoutConfig.getIdleTimeout()) {
					return -3;
				}

				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
			}
		}
	}

	@Override
	public Boolean open(Context context, Object... args) {
		boolean ret = true;
		ret = initialize();
			
		return ret;
	}

	public void logError(String str) {
		if (TimeoutConfig.isEnabled()) {
			if((str != null && str.trim().length() != 0)){
				Log.e(tag,str);
			}
		}
	}
	/**
	 * Probes the link by sending the empty frame (receiveData with null input sends
	 * CcidFrameBuilder.DEFAULT_HEADER) with a 3000 ms timeout; error codes, other lengths and
	 * exceptions all give false.
	 */
	@Override
	public boolean isOpen() {
		// 发送空指令，回复10字节且首字节为0x81视为设备在线
		try {
			synchronized (this) {
				try {
					// This idle timeout is replaced at once by the 3000 ms that receiveData sets.
					TimeoutConfig.setIdleTimeout(0);
					int count = 0;
					long start = SystemClock.elapsedRealtime();				
					long end = SystemClock.elapsedRealtime();

					// Spins without sleeping for about one second while holding the lock, before
					// the probe is sent.
					while (end - start <= 1000) {
						end = SystemClock.elapsedRealtime();
					}
					String getVersion = "cancel";

					byte[] receive = new byte[300];

					count = receiveData(null, 0, receive, 3000,true);

					// 打印数据
					if (count > 0) {
						Log.d(tag,getVersion + " return"
								+ HexUtil.bytesToHexLimit(receive, count));
					}
					
					if (count == 10) {

						String command = HexUtil.bytesToHexLimit(receive, 1);
						if (command.equals("81")) {
							
							return true;
						}

					}
					
					return false;

				} catch (Exception e) {
					e.printStackTrace();
					
					return false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			
			return false;
		}
		
	}

	/**
	 * Resets scan state: a fresh store, emptied registries and a stopped LE scan; it returns true
	 * unless one of these calls throws.
	 */
	public final synchronized boolean initialize() {
		boolean vRet = false;
		
		store = new DeviceList();
		DeviceRegistry.clearDevices();
		DeviceList.deviceEntries.clear();
		adapter.stopLeScan(scanCallback);
		vRet = true;
		
		return vRet;
	}

	@Override
	public boolean release() {
		return disconnect();
	}

	public final long getTimeout() {
		return TimeoutConfig.getConnectTimeout();
	}

	/**
	 * Requests a disconnect and then polls gattConnected every 10 ms for up to 8000 ms, returning
	 * true once it is clear. The gatt object is not closed here; connectDevice closes the old one
	 * before opening a new link.
	 */
	public final synchronized boolean disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
		long start = SystemClock.elapsedRealtime();
		while (SystemClock.elapsedRealtime() - start <= 8000) {
			
			if(!gattConnected)
			{
				return true;
			}else{
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return !gattConnected;
	}


	/**
	 * Accepts only a MAC address string and uses the stored connect timeout.
	 */
	@Override
	public boolean connect(Object context) {
		if(!(context instanceof String)){
			logError("连接失败:连接是传入的mac不是String类型");
			return false;
		}
		return connectWithTimeout((String) context, getTimeout());
	}
	
	/**
	 * Opens a new GATT connection and polls every 5 ms for up to timeout ms. It returns true once
	 * gattConnected and servicesReady are both set and false as soon as connecting is cleared.
	 * When failed is set or the time runs out, it calls disconnect and returns false. An already
	 * ready link returns true at once, whatever address is given.
	 */
	public final boolean connectDevice(String address,float timeout) {

		if (adapter == null || address == null) {
			Log.e(tag,"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		if (isReady()) {
			Log.d(tag,"当前有设备连接");
			return true;
		}

		final BluetoothDevice device = adapter.getRemoteDevice(address);

		if (device == null) {
			Log.d(tag,"Device not found.  Unable to connect.");
			return false;
		}
		
		try {
			// Clearing the characteristics and the failed flag keeps state from an earlier link
			// from being taken as the new one's.
			writeCharacteristic = null;
			notifyCharacteristic = null;
			failed = false;
			adapter.stopLeScan(scanCallback);
			connecting = true;
			if(gatt != null){
				gatt.close();
				gatt = null;
			}
			// autoConnect is false, so this is a direct connection attempt.
			gatt = device.connectGatt(context, false, gattCallback);
			Log.d(tag, "Trying to create a new connection. Gatt: " + gatt);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			float tout = timeout;
			long start = SystemClock.elapsedRealtime();

			while (SystemClock.elapsedRealtime()-start <= tout) {
				if (gattConnected && servicesReady)
				{
					return true;
				}
				else{
					if(!connecting)
					{
						return false;
					}else 
					{
						if(failed){
							System.out.println("连接失败");
							disconnect();
							return false;
						}
					}
				}
				
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (gattConnected && servicesReady)
			{
				return true;
			}
			System.out.println("连接失败");
			disconnect();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Asks the existing gatt to reconnect, then waits up to timeout ms under the same success and
	 * failure rules as connectDevice.
	 */
	public final boolean waitConnected(float timeout) {
		
		if (gatt != null) {
			Log.d(tag, "Trying to connect to an existing bluetoothGattServer");
			gatt.connect();
		}

		long start = SystemClock.elapsedRealtime();		
		
		while (SystemClock.elapsedRealtime() - start <= timeout) {
			if (gattConnected && servicesReady) {
				return true;
			} else {
				if (!connecting) {
					return false;
				} else {
					if (failed) {
						System.out.println("连接失败");
						disconnect();
						return false;
					}
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (gattConnected && servicesReady) {
			return true;
		}
		System.out.println("连接失败");
		disconnect();
		return false;
	}


	public final boolean setTimeout(long timeout) {
		boolean vRet = true;
		TimeoutConfig.setConnectTimeout(timeout);
		return vRet;
	}
	
	
	/**
	 * Stores timeout as the connect timeout and spends at most 6000 ms in connectDevice, then the
	 * rest in waitConnected. For 10000 ms that is 6000 then 4000; for 4000 ms it is a single 4000
	 * ms attempt. Zero or negative timeouts are refused.
	 */
	public final synchronized  boolean connectWithTimeout(String address, long timeout) {
		
		if (timeout <= 0) {
			Log.e(tag,"蓝牙连接超时设置有误");
			return false;
		}
		
		setTimeout(timeout);
		
		boolean bOpen = connectDevice(address, (float) Math.min(getTimeout(), 6000));
		
		if (!bOpen && getTimeout() > 6000) {
			
			bOpen = waitConnected((float) (getTimeout() - 6000));
		}

		return bOpen;
	}
	
	

	/**
	 * Stores the UUIDs in UuidConfig, printing any exception; the result is false in every case.
	 */
	public final boolean setUuids(String primaryServiceUuid,String secondaryServiceUuid,String readCharUuid,String writeCharUuid,String descriptorUuid){

		boolean vret = false; 

		try {
			UuidConfig.setPrimaryServiceUuid(primaryServiceUuid);
			UuidConfig.setSecondaryServiceUuid(secondaryServiceUuid);
			UuidConfig.setReadCharUuid(readCharUuid);
			UuidConfig.setWriteCharUuid(writeCharUuid);
			UuidConfig.setDescriptorUuid(descriptorUuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return vret;
	}
		
	/**
	 * Sends one frame, returning false when there is no write characteristic, when the link drops
	 * mid-send, or on an exception.
	 */
	public final boolean writeData(byte[] indata, int bytesLength) {
		if (writeCharacteristic == null) {
			Log.e(tag,"未找到可以用来发送数据的characteristic");
			return false;
		}
		
		// Response state is cleared before sending so that a reply left from an earlier exchange
		// is not returned for this one; lastTime starts the idle window.
		this.lastTime = SystemClock.elapsedRealtime();
		this.lastData = null;
		this.responseReady = false;
		this.response = null;
		bytesSent = 0;
		responseLength = 0;
		byte[] outData;
		
		// Null or empty input sends the default header frame; otherwise resizeFrame builds the
		// frame from indata and bytesLength.
		if (indata == null || indata.length == 0){
			outData = CcidFrameBuilder.DEFAULT_HEADER;
		}else
		{
			outData = CcidFrameBuilder.resizeFrame(indata, bytesLength);
		}
		
		// 发送数据，每次最多20字节
		int toBeSent = outData.length;
		Log.d(tag, "准备发送数据:"+HexUtil.bytesToHex(outData)+"   长度:"+toBeSent);
		
		int offset = 0;
		try {
			// Each write waits for the callback to clear writing before the next chunk, e.g. 45
			// bytes go out as 20, 20 and 5. A link lost meanwhile ends the send as failed.
			while (toBeSent >= 20) {
				byte[] sendBytes = new byte[20];
				System.arraycopy(outData, offset, sendBytes, 0, sendBytes.length);
				writeCharacteristic.setValue(sendBytes);
				
				this.writing = true;

				gatt.writeCharacteristic(writeCharacteristic);
					
				while (writing) {
					if (!gattConnected) {
						return false;
					}
					Thread.sleep(5);
				}
				
				toBeSent -= 20;
				offset += 20;
			}
				
			if (toBeSent > 0) {
				byte[] sendBytes = new byte[toBeSent];
				System.arraycopy(outData, offset, sendBytes, 0, sendBytes.length);
				writeCharacteristic.setValue(sendBytes);
				
				this.writing = true;
	
				gatt.writeCharacteristic(writeCharacteristic);
					
				while (writing) {
					if (!gattConnected) {
						return false;
					}
					Thread.sleep(5);
				}
			}
			Log.d(tag, "数据发送完成");
		}catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Runs one full exchange and joins multi-packet replies. It returns the total byte count, or
	 * -4 for a null buffer or a length outside 0..indata.length. Timeout or any failed transceive
	 * gives -3, so -1 and -2 from transceiveInternal also become -3. Flag 0x10 gives -6, an
	 * unknown flag -7 and an exception -1. Only the first pass sends; later passes send null and
	 * only wait.
	 */
	public final synchronized int receiveData(byte[] indata, int bytesLength,
			byte[] recvDatabuf, long timeout, boolean bconnect) {
		try {
			TimeoutConfig.setIdleTimeout(timeout);
			
			if (recvDatabuf == null) {
				Log.d(tag, "指令接收空间为空");
				return -4;
			}
			
			if (indata != null) {
				if ((bytesLength > indata.length) || bytesLength < 0) {
					Log.d(tag, "传入的指令长度不对");
					return -4;
				}
			}
			

			StringBuffer respBuffer = new StringBuffer();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] send = indata;

			long start = SystemClock.elapsedRealtime();
			// New packets are waited for only while the total time since start stays below the
			// idle timeout, and each single wait may itself last up to that full timeout.
			while (SystemClock.elapsedRealtime()-start < TimeoutConfig.getIdleTimeout()) {
				awaitMore = respBuffer.length() > 0;
				int byteRecv = transceiveInternal(send, bytesLength, recvDatabuf,
						TimeoutConfig.getIdleTimeout(), false);
				awaitMore = false;
				send = null;
				if (byteRecv <= 0) {
					if (byteRecv == -3){
						Log.d(tag,"超时") ;
					}
					return -3;
				}
				byte[] responseDataTmp = new byte[byteRecv];
				System.arraycopy(recvDatabuf, 0, responseDataTmp, 0, byteRecv);
				// CCID协议头分包判断
				if (this.lastData[9] == 0x00) {
					Log.d(tag, "单包数据交互:接收完毕!");
				} else if (this.lastData[9] == 0x01 || this.lastData[9] == 0x03) {
					respBuffer.append(HexUtil.bytesToHex(responseDataTmp));
					received.write(responseDataTmp, 0, byteRecv);
					// Clearing the stored packet and the ready flag makes the next transceive wait
					// for a new packet instead of returning this one again.
					this.lastData = null;
					this.response = null;
					this.responseLength = 0;
					this.bytesSent = 0;
					this.responseReady = false;
					Log.d(tag, "多包数据交互:首包/中间包接收完毕!");
					// 首包或中间包，继续接收其他包
					continue;
				} else if (this.lastData[9] == 0x02) {
					Log.d(tag, "多包数据交互:最后一包接收完毕!");
					// 最后一包
				} else if (this.lastData[9] == 0x10) {
					// 读剩余数据包
					Log.d(tag, "请求获取终端剩余数据");
					return -6;
				} else {

					Log.d(tag, "CCID头分包参数不对");
					return -7;
				}
				respBuffer.append(HexUtil.bytesToHex(responseDataTmp));

				// The returned length is the hex length divided by two, the total bytes across
				// packets, all of which are copied into recvDatabuf.
				received.write(responseDataTmp, 0, byteRecv);
				// Example: a 30-byte packet flagged 0x01 and a 12-byte packet flagged 0x02 leave
				// 42 bytes in recvDatabuf and return 42.
				System.arraycopy(received.toByteArray(), 0, recvDatabuf, 0, received.size());
				return respBuffer.toString().length() / 2;
			}
			
			Log.d(tag, "exchange data timeout");
			return -3;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(tag, "error occurred.");
			return -1;
		}
	}
	
	/**
	 * connectDevice and transceiveInternal both gate on this check.
	 */
	public boolean isReady() {
		
		return (gattConnected && servicesReady);
		
	}
	
	
}
