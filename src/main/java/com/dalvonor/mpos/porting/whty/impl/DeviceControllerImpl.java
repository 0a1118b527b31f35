/*
 * Adapts one Bluetooth card reader to the DeviceController interface, through a single shared
 * instance from getInstance. init builds the device API object and sets mIsDeviceInit, and
 * connectDevice sets mIsDeviceConnected from the connect result. The key, MAC, PIN, card-read and
 * device-info calls each check both flags first and fail early when either one is false. Device
 * replies come back as string-keyed maps, where errorCode "9000" counts as success. Listener
 * callbacks run on the caller's thread before each method returns.
 */
package com.dalvonor.mpos.porting.whty.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.CardType;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.DeviceController;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.KeyType;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.mpos.porting.PortingResCode;
import com.dalvonor.mpos.porting.ReadCardListener;
import com.cylalix.device.b.b;
import com.cylalix.device.b.c;
import com.cylalix.f.a;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceControllerImpl implements DeviceController {
	/**
	 * Holds the trimmed address from the latest connectDevice call, and is empty when that call
	 * got no address.
	 */
	private String mMacAddress;
	private a mDeviceApi;
	/**
	 * Set only by a successful init and cleared by finish; each device operation except
	 * cancelReadCard and finish checks it first.
	 */
	private boolean mIsDeviceInit;
	/**
	 * Holds the result of the last connect attempt. init resets it and disconnectDevice clears it,
	 * but finish leaves it as it is.
	 */
	private boolean mIsDeviceConnected;
	private static DeviceControllerImpl deviceControllerImpl;

	/**
	 * Creates the instance lazily; the second null check inside the class lock stops two racing
	 * threads from both building one.
	 */
	public static DeviceControllerImpl getInstance() {
		if (deviceControllerImpl == null) {
			synchronized (DeviceControllerImpl.class) {
				if (deviceControllerImpl == null) {
					deviceControllerImpl = new DeviceControllerImpl();
				}
			}
		}
		return deviceControllerImpl;
	}

	/**
	 * 计算MAC
	 * 
	 * @param data
	 *            {@link String} 待计算的数据
	 * @return {@link String} MAC值
	 */
	@Override
	public String calcMAC(String data) {
		// Returns null when not initialised, not connected or without an API object. The data goes
		// to the device as bytes in the platform default charset.
		String mac = null;
		if (!mIsDeviceInit) {
			Log.e("whty", "calcMAC Not Init");
		} else if (!this.mIsDeviceConnected) {
			Log.e("whty", "calcMAC Not Connected");
		} else {
			if (null != mDeviceApi) {
				mac = mDeviceApi.a(0, data.getBytes());
			}
		}

		return mac;
	}

	/**
	 * 断开连接设备
	 * 
	 * @return boolean 设备是否成功断开
	 */
	@Override
	public boolean disconnectDevice() {
		// Returns true only when the reader was both initialised and connected. The connected flag
		// is cleared even when there is no API object to call.
		boolean disconnect = false;
		if (!mIsDeviceInit) {
			Log.e("whty", "disconnectDevice Not Init");
		} else if (!mIsDeviceConnected) {
			Log.e("whty", "disconnectDevice Not Connected");
		} else {
			if (null != mDeviceApi) {
				mDeviceApi.a();
			}
			this.mIsDeviceConnected = false;
			disconnect = true;
		}
		return disconnect;
	}

	/**
	 * 获取设备信息
	 * 
	 * @return {@link DeviceInfo} 设备信息
	 */
	@Override
	public DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo = null;

		if (!mIsDeviceInit) {
			Log.e("whty", "getDeviceInfo Not Init");
		} else if (!this.mIsDeviceConnected) {
			Log.e("whty", "getDeviceInfo Not Connected");
		} else {
			if (null != mDeviceApi) {
				mDeviceApi.d();

				String deviceSN = mDeviceApi.c();
				String sn = "";
				// The model code defaults to T-MP46 and changes only when the device name contains
				// MP36; a null name keeps the default.
				String pid = "T-MP46";
				HashMap<String, String> encrInfo = mDeviceApi.g();
				if ((encrInfo != null) && (encrInfo.size() > 0)) {
					if (encrInfo.containsKey("ksn")) {
						sn = encrInfo.get("ksn");
						if (!TextUtils.isEmpty(sn)) {
							// Only a non-empty ksn value is trimmed and passed through b.c.
							// Otherwise sn stays empty and the serial from c() is used below.
							sn = b.c(sn.trim());
						}
					}
				}

				String deviceName = mDeviceApi.f();

				if (null != deviceName) {
					if (deviceName.contains("MP46")) {
						pid = "T-MP46";
					} else if (deviceName.contains("MP36")) {
						pid = "T-MP36";
					}
				}

				deviceInfo = new DeviceInfo();
				if (TextUtils.isEmpty(sn)) {
					deviceInfo.sn = deviceSN;
				} else {
					deviceInfo.sn = sn;
				}

				// These fields are constants and are not read from the device; only sn and PID
				// differ between readers.
				deviceInfo.manufacturer = "TY";
				deviceInfo.productModel = "MPOS";
				deviceInfo.firmwareVer = "V1.0";
				deviceInfo.PID = pid;
				deviceInfo.isSupportMagCard = true;
				deviceInfo.isMasterKeyLoaded = true;
				deviceInfo.isWorkingKeyLoaded = true;
			}
		}

		return deviceInfo;
	}

	/**
	 * 加载密钥
	 * 
	 * @param keyType
	 *            {@link KeyType} 密钥类型
	 * @param keyValue
	 *            密钥
	 * @param checkValue
	 *            密钥校验值
	 * @return boolean true 密钥加载成功；false 密钥加载失败
	 */
	@Override
	public boolean loadKey(KeyType keyType, byte[] keyValue, byte[] checkValue) {
		boolean result = false;

		if (!mIsDeviceInit) {
			Log.e("whty", "loadKey Not Init");
		} else if (!this.mIsDeviceConnected) {
			Log.e("whty", "loadKey Not Connected");
		} else {
			String keyHex = "";
			// When both arrays are null the string stays empty; otherwise the converted key and
			// check value are joined, with the key first.
			if ((null != keyValue) || (null != checkValue)) {
				keyHex = b.a(keyValue) + b.a(checkValue);
			}

			try {
				// A null keyType makes the switch throw NullPointerException, which the catch
				// below turns into false.
				switch (keyType) {
				case PIN_KEY:
					// The three working key types share one call, each passing the key in its own
					// argument slot and reading the matching slot of the returned array: TDK uses
					// index 0, PIN index 1 and MAC index 2.
					result = mDeviceApi.a(null, keyHex, null)[1];
					break;

				case MAC_KEY:
					result = mDeviceApi.a(null, null, keyHex)[2];
					break;

				case TDK_KEY:
					result = mDeviceApi.a(keyHex, null, null)[0];
					break;

				case MASTER_KEY:
					result = mDeviceApi.a(b.a(keyHex));
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	/**
	 * 开始输入PIN
	 * 
	 * @param txnAmt
	 *            long 金额信息
	 * @param timeOut
	 *            int 设置超时时长(单位为毫秒)
	 * @param extInfo
	 *            String 扩展信息
	 * @param listener
	 *            InputPinListener 接口 InputPinListener 的实现类
	 */
	@Override
	public void startInputPin(long txnAmt, int timeOut, String extInfo,
			InputPinListener listener) {
		if (!mIsDeviceInit) {
			Log.e("whty", "startInputPin Not Init");

			if (null != listener) {
				listener.onError(new MPOSException("whty",
						PortingResCode.PORTING_1002));
			}
		} else if (!this.mIsDeviceConnected) {
			Log.e("whty", "startInputPin Not Connected");
			if (null != listener) {
				listener.onError(new MPOSException("whty",
						PortingResCode.PORTING_1004));
			}
		} else {
			if (null != mDeviceApi) {
				Log.d("timeOut", String.valueOf(timeOut));
				// The timeout is sent in whole seconds by integer division, e.g. 15000 ms becomes
				// 15 and 800 ms becomes 0.
				Map<String, String> paramsMap = mDeviceApi.a(null, (byte) 0,
						Byte.valueOf((byte) (timeOut / 1000)));

				// A null or empty map, or one without errorCode, is reported as PORTING_1016.
				if ((paramsMap != null) && (paramsMap.size() > 0)
						&& paramsMap.containsKey("errorCode")) {
					if (null != listener) {
						if ("9000".equals(paramsMap.get("errorCode"))) {
							PinInfo pinInfo = new PinInfo();
							if (paramsMap.containsKey("pin")) {
								pinInfo.pinBlock = b.a(paramsMap.get("pin"));
							} else {
								pinInfo.pinBlock = "".getBytes();
							}

							if (null == pinInfo.pinBlock) {
								pinInfo.pinLength = 0;
							} else {
								// Length is 6 for any non-empty block and 0 otherwise, which
								// includes the case where the map had no pin entry.
								pinInfo.pinLength = (0 == pinInfo.pinBlock.length) ? 0
										: 6;
							}
							listener.onSuccess(pinInfo);
						} else {
							// Both the code and the message start with the code string; the
							// message then adds ";errorCode=" and the device value.
							listener.onError(new MPOSException("whty",
									PortingResCode.PORTING_1016.getCode(),
									PortingResCode.PORTING_1016.getCode()
											+ ";errorCode="
											+ paramsMap.get("errorCode")));
						}
					}
				} else {
					if (null != listener) {
						listener.onError(new MPOSException("whty",
								PortingResCode.PORTING_1016));
					}
				}
			} else {
				if (null != listener) {
					listener.onError(new MPOSException("whty",
							PortingResCode.PORTING_1003));
				}
			}
		}
	}

	/**
	 * 读取卡
	 * 
	 * @param txnAmt
	 *            long 金额信息
	 * @param timeout
	 *            int 设置超时时长(单位为毫秒)
	 * @param readCardListener
	 *            ReadCardListener 读卡回调
	 */
	@Override
	public void readCard(long txnAmt, int timeout,
			ReadCardListener readCardListener) {
		if (!mIsDeviceInit) {
			Log.e("whty", "readCard Not Init");

			if (null != readCardListener) {
				readCardListener.onError(new MPOSException("whty",
						PortingResCode.PORTING_1002));
			}
		} else if (!this.mIsDeviceConnected) {
			Log.e("whty", "readCard Not Connected");

			if (null != readCardListener) {
				readCardListener.onError(new MPOSException("whty",
						PortingResCode.PORTING_1004));
			}
		} else {
			if (txnAmt < 0L) {
				txnAmt = 0L;
			}

			// 毫秒转换为秒，并限制在 0~127 之间
			int newTimeOut = timeout;
			// Example: 30000 ms gives 30 s, 200000 ms gives 200 and is capped to 127, 500 ms gives
			// 0, and zero or negative input gives 0.
			if (timeout > 0) {
				newTimeOut = timeout / 1000;
			}

			byte curTimeOut = 127;
			if (newTimeOut < 0) {
				curTimeOut = 0;
			} else if (newTimeOut <= 127) {
				curTimeOut = (byte) newTimeOut;
			}

			if (null != mDeviceApi) {
				String txnAmount = String.valueOf(txnAmt);
				String txnTime = getCurrentTime();

				Map<String, Object> resultMap = mDeviceApi.a(txnAmount,
						txnTime, (byte) 0, curTimeOut,
						new Object[] { (byte) 7 });

				// A null map, or one without errorCode, is reported as PORTING_1010. Any errorCode
				// other than 9000 becomes PORTING_1005 with the device code appended.
				if ((resultMap != null) && (resultMap.containsKey("errorCode"))) {

					if ("9000".equals(resultMap.get("errorCode"))) {

						CardInfo cardInfo = new CardInfo();

						// A missing entry gives an empty string here, and an empty array for the
						// IC data.
						cardInfo.cardNo = resultMap.containsKey("cardNumber") ? (String) resultMap
								.get("cardNumber") : "";

						cardInfo.cardExpDate = resultMap
								.containsKey("expiryDate") ? (String) resultMap
								.get("expiryDate") : "";

						cardInfo.icCardSeqNumber = resultMap
								.containsKey("cardSeqNum") ? (String) resultMap
								.get("cardSeqNum") : "";

						cardInfo.icTag55Data = resultMap.containsKey("icData") ? b
								.a((String) resultMap.get("icData"))
								: new byte[0];

						cardInfo.track1Data = resultMap
								.containsKey("encTrack1Ex") ? (String) resultMap
								.get("encTrack1Ex") : "";

						cardInfo.track2Data = resultMap
								.containsKey("encTrack2Ex") ? (String) resultMap
								.get("encTrack2Ex") : "";

						cardInfo.track3Data = resultMap
								.containsKey("encTrack3Ex") ? (String) resultMap
								.get("encTrack3Ex") : "";

						if (resultMap.containsKey("cardType")) {
							String cardTypeTemp = (String) resultMap
									.get("cardType");

							// Maps the device's two-digit card type: 00 to magnetic stripe, 01 to
							// contact IC and 02 to contactless. Any other value, or no entry,
							// leaves cardType null.
							if ("00".equals(cardTypeTemp)) {
								cardInfo.cardType = CardType.MAGNETIC_CARD;
							} else if ("01".equals(cardTypeTemp)) {
								cardInfo.cardType = CardType.IC_CARD;
							} else if ("02".equals(cardTypeTemp)) {
								cardInfo.cardType = CardType.RF_CARD;
							} else {
								cardInfo.cardType = null;
							}
						} else {
							cardInfo.cardType = null;
						}
						
						String encryFactor = "";
						String encrySN = "";
						// The factor and cipher values pass through b.c; if either one is missing,
						// its field stays an empty string.
						HashMap<String, String> encrInfo = mDeviceApi.h();
						if ((encrInfo != null) && (encrInfo.size() > 0)) {
							if (encrInfo.containsKey("factor")) {
								encryFactor = encrInfo.get("factor");
								encryFactor = b.c(encryFactor);
							}

							if (encrInfo.containsKey("cipher")) {
								encrySN = encrInfo.get("cipher");
								encrySN = b.c(encrySN);
							}
						}
						cardInfo.encryFactor = encryFactor;
						cardInfo.encrySN = encrySN;
						
						// deviceType and appVersion are set only when this map is non-empty;
						// otherwise they stay null.
						HashMap<String, String> versionInfo = mDeviceApi.g();
						
						if ((versionInfo != null) && (versionInfo.size() > 0)) {
							String deviceType = "";
							String version = "";
							
							if (versionInfo.containsKey("deviceType")) {
								deviceType = versionInfo.get("deviceType");
								deviceType = b.c(deviceType);
							}

							if (versionInfo.containsKey("subVersion")) {
								version = versionInfo.get("subVersion");
								version = b.c(version);
							}
							cardInfo.deviceType = deviceType;
							cardInfo.appVersion = version;
						}
								
						if (null != readCardListener) {
							readCardListener.onSuccess(cardInfo);
						}
					} else {
						if (null != readCardListener) {
							// The message starts with the constant's name, which equals its code,
							// then ":errorCode=" and the device value.
							readCardListener.onError(new MPOSException("whty",
									PortingResCode.PORTING_1005.getCode(),
									PortingResCode.PORTING_1005
											+ ":errorCode="
											+ resultMap.get("errorCode")));
						}
					}
				} else {
					if (null != readCardListener) {
						readCardListener.onError(new MPOSException("whty",
								PortingResCode.PORTING_1010));
					}
				}
			} else {
				if (null != readCardListener) {
					readCardListener.onError(new MPOSException("whty",
							PortingResCode.PORTING_1005));
				}
			}
		}
	}

	/**
	 * 连接设备
	 * 
	 * @param deviceMac
	 *            String 设备地址
	 * @param connectDeviceListener
	 *            ConnectDeviceListener 连接结果的回调方法
	 */
	@Override
	public void connectDevice(String deviceMac,
			ConnectDeviceListener connectDeviceListener) {
		if (!mIsDeviceInit) {
			Log.e("whty", "connectDevice Not Init");
			if (null != connectDeviceListener) {
				connectDeviceListener.connectFailed(new MPOSException("whty",
						PortingResCode.PORTING_1002));
			}
		} else {
			// The address is stored, trimmed, before it is validated, so an empty address also
			// resets mMacAddress to an empty string.
			mMacAddress = TextUtils.isEmpty(deviceMac) ? "" : deviceMac.trim();
			if (TextUtils.isEmpty(deviceMac)) {
				Log.e("whty", "Init deviceMac is NULL");
				if (null != connectDeviceListener) {
					connectDeviceListener.connectFailed(new MPOSException(
							"whty", PortingResCode.PORTING_1000));
				}
			} else {
				if (null != mDeviceApi) {
					// The flag takes the connect result directly, so a failed attempt also clears
					// the flag left by an earlier connection.
					mIsDeviceConnected = mDeviceApi.b(mMacAddress);

					if (mIsDeviceConnected) {
						if (null != connectDeviceListener) {
							connectDeviceListener.connectSuccess();
						}
					} else {
						if (null != connectDeviceListener) {
							connectDeviceListener.connectFailed(new MPOSException(
									"whty", PortingResCode.PORTING_1003));
						}
					}
				} else {
					if (null != connectDeviceListener) {
						connectDeviceListener.connectFailed(new MPOSException(
								"whty", PortingResCode.PORTING_1003));
					}
				}
			}
		}

	}

	/**
	 * 初始化设备
	 * 
	 * @param context
	 *            上下文信息
	 * @return true - 初始化成功；false - 初始化失败. <br/>
	 *         <strong>注：当返回false时，客户端需要终止操作</strong>
	 */
	@Override
	public boolean init(Context context) {
		boolean flag = true;
		// A repeated init returns true without touching the device.
		if (mIsDeviceInit) {
			Log.e("whty", "init Already Inited");
			return flag;
		} else {
			if (context == null) {
				flag = false;
				Log.e("whty", "Init Context is NULL");
			} else {
				if (!(context instanceof Application)) {
					context = context.getApplicationContext();
				}

				// The API object is built once and reused after finish and a later init. Its
				// listener methods are all empty, so results are taken only from return values.
				if (this.mDeviceApi == null) {
					this.mDeviceApi = new a(context);
					com.cylalix.device.b.a.a(false, false, false);
					c.a(false);
					
					this.mDeviceApi.a(new com.cylalix.f.c() {

						@Override
						public void b(boolean arg0) {
						}

						@Override
						public void b(HashMap arg0) {
						}

						@Override
						public void a(boolean arg0) {
						}

						@Override
						public void a(HashMap arg0) {
						}

						@Override
						public void a(byte[] arg0) {
						}

						@Override
						public void a(boolean[] arg0) {
						}

						@Override
						public void d(HashMap arg0) {
						}

						@Override
						public void c(HashMap arg0) {
						}
					});
				}

				// Success sets the init flag and resets the connected flag, so connectDevice must
				// run again after each init.
				flag = this.mDeviceApi.a("BlueToothDevice");
				if (flag) {
					this.mIsDeviceInit = true;
					this.mIsDeviceConnected = false;
				}
			}
		}
		return flag;
	}

	/** 获取当前时间 */
	private static String getCurrentTime() {
		return sThreadLocal.get().format(new Date());
	}
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own formatter, built on its
	 * first get.
	 */
	private static ThreadLocal<DateFormat> sThreadLocal = new ThreadLocal<DateFormat>() {

		@Override
		protected DateFormat initialValue() {
			return this.createDateFormat();
		}

		protected DateFormat createDateFormat() {
			// Produces twelve digits, two each for year, month, day, hour, minute and second,
			// using the default locale and time zone.
			return new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
		}
	};

	@Override
	public boolean cancelReadCard() {
		mDeviceApi.b();
		return true;
	}

	@Override
	public boolean finish() {
		// Only the init flag is cleared. The API object and the connected flag stay, and the next
		// init reuses the object.
		if (null != mDeviceApi) {
			mDeviceApi.e();
		}
		this.mIsDeviceInit = false;
		return true;
	}
	
}
