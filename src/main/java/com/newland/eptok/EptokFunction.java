/*
 * Wraps the card terminal controller behind a callback interface, so that an app can open a device
 * and run a payment on it. That covers swiping cards, entering and encrypting PINs, loading
 * working keys, computing MACs, loading EMV parameters, printing slips and showing QR codes. Most
 * public methods run their controller calls on a new thread and report through ICallBack, so
 * results arrive off the caller's thread. The caller must register the callback first and open the
 * device next. A swipe or an EMV start fills the shared card state (swipRslt, acctNo, strChipCode,
 * strTerminalNum), and getEncPin and the swipe callback later read that state.
 */
package com.newland.eptok;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.newland.common.ByteUtils;
import com.newland.controller.DeviceController;
import com.newland.controller.SwipCallback;
import com.newland.impl.DeviceControllerImpl;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the controller's swipe and EMV callback: the controller calls SwipResultFunction and
 * emvTransFunction on this instance when it has a result.
 */
public class EptokFunction implements  SwipCallback
{
	private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
	private static final String K21_DRIVER_NAME = "com.newland.me.K21Driver";
	
	/**
	 * The controller is a shared singleton, so every instance of this class drives the same device
	 * connection.
	 */
	private DeviceController controller = DeviceControllerImpl.getInstance();
	/**
	 * Holds the most recent swipe result; SwipResultFunction, getPlainCard and doPinInput all read
	 * or overwrite it.
	 */
	private SwipResult swipRslt = new SwipResult(SwipResultType.SUCCESS);
	private PinInputEvent pininputevent = null;
	private Context  sysContext;

	/**
	 * Every outcome and error is reported through this; it must be set before any other call, or
	 * the callbacks throw NullPointerException.
	 */
	private ICallBackPosInteface ICallBack;

	/**
	 * Static, so the last value passed to getSwipCard is shared by all instances.
	 */
	public static int posType = 1;
	String strSerialNo = "";
	String strTerminalNum = "";
	String strChipCode = "";
	/**
	 * The amount of the current swipe, kept so that the later PIN prompt can show the same amount;
	 * it is "0" when no amount was given.
	 */
	String strSysTradeCash = "";
	/**
	 * The card number from the last magnetic swipe or EMV start; getEncPin mixes it into the PIN
	 * block.
	 */
	String acctNo = "";
	/**
	 * Cached device info, filled on connect or lazily before the first device type check.
	 */
	private DeviceInfo info = null;

	public EptokFunction(Context mContext)
	{
		sysContext = mContext;
	}
	
	// 注册open setPin 等等回调函数
	public void setCallBackFunction(ICallBackPosInteface iCallBack)
	{
		ICallBack = iCallBack;
	}

	// 打开指定设备
	public void openDevice(final int intCommunicationMode,
			final String strParamValue, final int intTimeOut)
	{
		// 等待设备连接，并进行初始化等操作，所以必须再开一个线程
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// 实例化controller，创建MagCard附加模块对象
					switch (intCommunicationMode)
					{
						case 0:// 音频
							Log.d("test", "requestOpenDevice");
							AudioPortV100ConnParams conAudio = new AudioPortV100ConnParams();
							initMe3xDeviceController(conAudio);
							break;
						case 1:// 蓝牙
							Log.d("test", "requestOpenDevice BlutTooth");
							Log.d("test", strParamValue);
							// 蓝牙的连接，仅需要将蓝牙的地址传进去就OK
							BlueToothV100ConnParams conBlueTooth = new BlueToothV100ConnParams(
									strParamValue);
							initMe3xDeviceController(conBlueTooth);
							break;
						case 2:// 不支持的通讯类型
							ICallBack.onReceiveOpenDevice(false);
							ICallBack.onReceiveError("F6", 4, "不支持的通讯类型");
							return;
					}
					// 进行设备连接
					connectDevice();
				}
				catch (Exception e)
				{

					ICallBack.onReceiveOpenDevice(false);
					ICallBack.onReceiveError("05", 4, "设备已断开");
				}
			}
		}).start();
	}

	// Controller的初始化
	public void initMe3xDeviceController(DeviceConnParams conn)
	{

		// 注册连接断开的事件监听器
		controller.init(sysContext.getApplicationContext(),
				ME3X_DRIVER_NAME,// 设备驱动名称
				conn,// 连接参数
				new DeviceEventListener<ConnectionCloseEvent>()
				{// 事件监听器
					@Override
					public void onEvent(ConnectionCloseEvent event, Handler handler)
					{
						if (event.isSuccess())
						{
							Log.d("test", "ConnectionCloseEvent isSuccess");
							ICallBack.onReceiveCloseDevice(true);
						}
						if (event.isFailed())
						{
							Log.d("test", "ConnectionCloseEvent isFailed");
							ICallBack.onReceiveCloseDevice(false);
						}
					}

					@Override
					public Handler getUIHandler()
					{
						// With no UI handler returned, the close event is not routed through a UI
						// thread handler.
						return null;

					}
				});
	}

	// 设备连接
	public void connectDevice()
	{
		// 进行设备连接，并获取设备基本信息
		try
		{
			// An already open connection is disconnected and destroyed first, so that connect
			// always starts from a fresh state.
			if (DeviceManager.DeviceConnState.CONNECTED == controller.getDeviceConnState())
			{// 发现设备还在连接上的时候，迅速断开、销毁、重连
				controller.disConnect();
				controller.destroy();
			}
			controller.connect();
			info = controller.getDeviceInfo();
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			ICallBack.onReceiveOpenDevice(false);
			ICallBack.onReceiveError("05", 4, "设备连接失败");
			return;
		}
		ICallBack.onReceiveOpenDevice(true);
	}

	// 销毁Controller对象
	public void destroyDeviceController()
	{
		if (DeviceManager.DeviceConnState.CONNECTED == controller.getDeviceConnState())
		{
			controller.disConnect();
		}
		controller.destroy();
	}

	// 获取设备信息
	public void getMEDeviceInfo()
	{
		try
		{
			if (DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState())
			{
				ICallBack.onReceiveError("05", 4, "设备已断开");
			}
			else
			{
				// 设备系统参数id为0x9f01：设备SN
				strSerialNo = new String(controller.getParam(0x9f01), "GB2312");
				strTerminalNum = new String(controller.getParam(0x9f02), "GB2312");
				// The chip code is reported as the same string as the serial number.
				String strChipCode = strSerialNo;
				ICallBack.onReceiveDeviceInfo(strChipCode, strTerminalNum);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "读取设备信息失败");
			Log.d("test", "get deviceInfo error");
		}
	}

	// 刷卡
	public void getSwipCard(int intPosType, byte[] bytArrRandom,
			String strTradeCash, int intTimeOut)
	{
		try
		{
			if (DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState())
			{
				ICallBack.onReceiveError("05", 4, "设备已断开");
			}
			else
			{
				posType = intPosType;
				// The serial number is re-read here because the card callbacks report it as the
				// chip code.
				strSerialNo = new String(controller.getParam(0x9f01), "GB2312");
				strTerminalNum = new String(controller.getParam(0x9f02), "GB2312");
				byte[] SerialNo = new byte[8];
				// The serial string must be at least 12 bytes long; a shorter one throws here and
				// ends in the "刷卡失败" error.
				System.arraycopy(strSerialNo.getBytes(), 4, SerialNo, 0, 8);
				strChipCode = strSerialNo;

				// 清屏
				controller.clearScreen();
				String sMsg;
				strSysTradeCash = strTradeCash;
				String appVer = controller.getDeviceInfo().getAppVer();
				if (appVer != null && (appVer.startsWith("ALBEZA")==true))
				{
				}
				// On devices the controller marks as new, the prompt also offers the tap
				// (contactless) option.
				boolean isNewDevice = ((DeviceControllerImpl) controller).isNewDevice;
				
				// Both an empty amount and "0" show no amount and store "0", so that the later PIN
				// prompt also omits the amount.
				if (strTradeCash.equals("0") || strTradeCash.equals(""))
				{
					if (isNewDevice)
						sMsg = "\n请刷卡/插卡/挥卡--->";
					else
						sMsg = "\n请刷卡/插卡--->";
					strSysTradeCash = "0";
				}
				else
				{
					if (isNewDevice)
						sMsg = "交易金额:" + strTradeCash + "元\n请刷卡/插卡/挥卡--->";
					else
						sMsg = "交易金额:" + strTradeCash + "元\n请刷卡/插卡--->";
				}
				controller.swipCard(sMsg, bytArrRandom, intTimeOut * 1000,
						TimeUnit.MILLISECONDS, this);
			}
		}
		catch (Exception ee)
		{
			String showDebugInfoString = ">>>>Exception:" + ee.toString();
			Log.w("test", showDebugInfoString);
			ICallBack.onReceiveError(controller.getStatetCode(), 4, "刷卡失败");
		}

	}

	@Override
	public void SwipResultFunction(int nFlag)
	{
		Log.d("test","SwipResultFunction"+ nFlag);
		try
		{
			switch (nFlag)
			{
				case 0: // 磁卡
				case 1: // IC卡
				case 2: // 射频卡
					break;
				case 4: // 用户取消刷卡
					ICallBack.onReceiveError("0E", 4, "刷卡取消");
					return;
				default:
					ICallBack.onReceiveError("0E", 4, "刷卡异常");
					return;
			}
			
			if (nFlag == 1)
			{
				ICallBack.onReceiveCardInfo("ICCard", "", "", "", "", "", "", "",
						"", "", "");
			}
			else if (nFlag == 2)
			{
				ICallBack.onReceiveCardInfo("RFCard", "", "", "", "", "", "", "",
						"", "", "");
			}
			else
			{
				// Only the magnetic path fetches the swipe result, and it replaces the shared
				// swipRslt that doPinInput reads later.
				swipRslt = controller.getCurrentSwipResult();
				if (swipRslt == null)
				{
					ICallBack.onReceiveError("0E", 4, "刷卡异常");
					return;
				}
				Account strPAN = swipRslt.getAccount();
				String strPan = strPAN.getAcctNo();
				// acctNo is stored before the null check, so a failed read leaves acctNo null for
				// a later getEncPin.
				acctNo = strPan;
				if (strPan == null)
				{
					ICallBack.onReceiveError("81", 4, "读取卡号失败");
				}
				else
				{
					byte[] byteEncTracks1 = swipRslt.getFirstTrackData();
					byte[] byteEncTracks2 = swipRslt.getSecondTrackData();
					byte[] byteEncTracks3 = swipRslt.getThirdTrackData();
					String vaildDate = swipRslt.getValidDate();
					swipRslt.getServiceCode();
					byte[] bRandom = swipRslt.getKsn();
					String strPin = null;
					// The KSN is copied into a zeroed 8-byte buffer: a 10-byte KSN keeps its first
					// 8 bytes, and a 5-byte KSN is padded with 3 zero bytes. A null or empty KSN
					// is reported as error F4 and no card info is sent.
					byte[] byteRandom = new byte[8];
					if (bRandom != null && bRandom.length > 0)
					{
						int len = Math.min(bRandom.length, 8);
						System.arraycopy(bRandom, 0, byteRandom, 0, len);
						// 设备信息
						if (info == null)
							info = controller.getDeviceInfo();
						// Only ME30 and ME31 prompt for the PIN on the device during the swipe;
						// for other devices strPin stays null in the card info.
						if (info.getPID() == DeviceType.ME30
								|| info.getPID() == DeviceType.ME31)
						{
							pininputevent = doPinInput(strSysTradeCash);
							if (pininputevent == null
									|| pininputevent.isUserCanceled())
							{
								ICallBack.onReceiveError("0E", 4, "取消操作");
								return;
							}
							strPin = ISOUtils
									.hexString(pininputevent.getEncrypPin());	
							// A null PIN block, or one that is all zeros in hex, is reported as
							// sixteen F characters instead.
							if (strPin == null
									|| strPin.equals("0000000000000000"))
							{
								strPin = "FFFFFFFFFFFFFFFF";
							}
						}
						String strValidDate = "";
						if(vaildDate != null)
							strValidDate = vaildDate;
						String strCardHolderName = "";
						String strEncTracks1 = "";
						if(byteEncTracks1 != null)
							strEncTracks1 = new String(byteEncTracks1, "GB2312");
						String strEncTracks2 = "";
						if(byteEncTracks2 != null)
							strEncTracks2 = new String(byteEncTracks2, "GB2312");
						String strEncTracks3 = "";	
						if(byteEncTracks3 != null)
							strEncTracks3 = new String(
							byteEncTracks3, "GB2312");
						// The first argument is the card type, which is empty for a magnetic card;
						// the cardholder name is always empty on this path.
						ICallBack.onReceiveCardInfo(
								"",
								strChipCode,
								strTerminalNum,
								strEncTracks1,
								strEncTracks2,
								strEncTracks3,
								strPin,
								ISOUtils.hexString(byteRandom),
								strPan,
								strValidDate,
								strCardHolderName
						);										
					}
					else
					{
						ICallBack.onReceiveError("F4", 4, "KSN为空");
					}
				}
			}
		}
		catch (Exception ee)
		{
			String showDebugInfoString = ">>>>Exception:" + ee.toString();
			Log.w("test", showDebugInfoString);
			ICallBack.onReceiveError(controller.getStatetCode(), 4, "刷卡失败");
		}
	}

	// 刷卡——密码输入
	private PinInputEvent doPinInput(String strTradeCash) throws Exception
	{

		// Returns the PIN entry event, or null when there is no connection or when the connection
		// is the IM81 connector type; the caller treats null as a cancel.
		DeviceConnParams conn = controller.getDeviceConnParams();
		if (conn == null)
		{
			return null;
		}
		else
		{
			// 打开键盘，获得加密后的PIN
			double dd;
			// The amount is normalised to two decimals with a US decimal point. "12.5" becomes
			// "12.50" and "0" becomes ".00", which BigDecimal reads as zero. A non-numeric amount
			// throws NumberFormatException up to SwipResultFunction.
			dd = Double.valueOf(strTradeCash);
			DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(java.util.Locale.US));
			String strFormat = df.format(dd);

			if (DeviceConnType.IM81CONNECTOR_V100 == conn.getConnectType())
			{
				return null;

			}
			else
			{
				// Uses the account hash from the shared swipe result, so it must run after the
				// magnetic result has been stored.
				pininputevent = inputPwd(swipRslt.getAccount().getAcctHashId(),
						new BigDecimal(strFormat), swipRslt, null);
				if (pininputevent == null)
					return null;
			}

		}
		return pininputevent;
	}

	// 输入密码的方法
	private PinInputEvent inputPwd(String acctHash,
			final BigDecimal tradeCash,
			final SwipResult swipRslt, final DeviceEventListener<PinInputEvent> pinPadListener) throws Exception
	{
		int padywNo = 6;
		String msg = "";
		final PinInputEvent pinInputEvent;

		// compareTo is used rather than equals, so 0.00 and 0 both count as zero and the prompt
		// leaves out the amount.
		if (tradeCash.compareTo(BigDecimal.ZERO) == 0)
		{
			msg = "\n请输入密码:";
		}
		else
		{
			msg = "交易金额:" + tradeCash.toString() + "元\n请输入密码:";
		}

		if (pinPadListener == null)
		{
			pinInputEvent = controller.startPininput(// 进行密码输入
					acctHash, padywNo, msg);
		}
		else
		{
			controller.startPininput(acctHash, padywNo, msg, pinPadListener);
			pinInputEvent = null;
		}
		return pinInputEvent;
	}

	// 加密PIN
	public void getEncPin(final String pin)
	{

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{

					byte[] iso9564Pin = ByteUtils.getPinBlock(pin);
					byte[] pan_info = ByteUtils.getPanInfo(acctNo);
					iso9564Pin = ByteUtils.process(iso9564Pin,
							pan_info);

					WorkingKey wk = new WorkingKey(2);
					String pwd = ISOUtils.hexString(controller.encrypt(wk,
							iso9564Pin));
					ICallBack.onReceiveEncPin(pwd);
				}
				catch (Exception e)
				{

					ICallBack.onReceiveError(controller.getStatetCode(), 3,
							"PIN加密失败");
				}
			}
		}).start();
	}

	// 装载密钥
	public void loadWorkKey(final int nKeyIndex, final String keyData)
	{

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					byte[] workKey = ISOUtils.hex2byte(keyData);
					byte[] pinkey = new byte[0x10];
					byte[] tarkey = new byte[0x10];
					byte[] mackey = new byte[0x10];
					byte[] pincvk = new byte[4];
					byte[] tarcvk = new byte[4];
					byte[] maccvk = new byte[4];

					System.arraycopy(workKey, 0, pinkey, 0, 0x10);
					System.arraycopy(workKey, 0x10, pincvk, 0, 4);

					System.arraycopy(workKey, 0x28, tarkey, 0, 0x10);
					System.arraycopy(workKey, 0x38, tarcvk, 0, 4);

					System.arraycopy(workKey, 0x14, mackey, 0, 0x10);
					System.arraycopy(workKey, 0x24, maccvk, 0, 4);
					if (info == null)
						info = controller.getDeviceInfo();
					// ME30 and ME31 take the three keys through updateWorkingKey; every other
					// device type uses the ME15 variant with the same arguments.
					if (info.getPID() == DeviceType.ME30
							|| info.getPID() == DeviceType.ME31)
					{// 30
						controller.updateWorkingKey(nKeyIndex,
								WorkingKeyType.PININPUT, pinkey, pincvk);// PININPUT
																			// 密钥类型WorkingKeyType.PININPUT 表示pin密钥
						controller.updateWorkingKey(nKeyIndex,
								WorkingKeyType.DATAENCRYPT, tarkey, tarcvk);// DATAENCRY
																			// 密钥类型WorkingKeyType.DATAENCRY
																			// 表示加解密密钥
						controller.updateWorkingKey(nKeyIndex, WorkingKeyType.MAC, mackey, maccvk);// MAC
																					// 密钥类型WorkingKeyType.MAC
																					// 表示mac密钥
					}
					else
					{// 15
						controller.updateWorkingKey4me15(nKeyIndex,
								WorkingKeyType.PININPUT, pinkey, pincvk);
						controller.updateWorkingKey4me15(nKeyIndex,
								WorkingKeyType.DATAENCRYPT, tarkey, tarcvk);
						controller.updateWorkingKey4me15(nKeyIndex,
								WorkingKeyType.MAC, mackey, maccvk);
					}
					// Sign-up succeeds only after all three keys are stored; an exception from any
					// of them reports false.
					ICallBack.onReceiveSignUp(true);
				}
				catch (Exception e)
				{
					ICallBack.onReceiveSignUp(false);

					ICallBack.onReceiveError(controller.getStatetCode(), 3,
							"密钥装载失败");
				}
			}
		}).start();

	}

	// 明码读卡
	public void getPlainCard(final int nTimeout)
	{

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{

					if (DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState())
					{
						ICallBack.onReceiveError("05", 4, "设备已断开");
					}
					else
					{
						controller.clearScreen();
						swipRslt = controller.swipCardForPlain("请刷卡--->",
								nTimeout * 1000, TimeUnit.MILLISECONDS);
						if (swipRslt == null)
						{
							controller.clearScreen();
						}
						else
						{
							byte[] byteEncTracks2 = swipRslt
									.getSecondTrackData();
							swipRslt.getThirdTrackData();
							String delim = "\\=";
							// split takes a regex, so the escaped "=" matches a literal equals
							// sign; a missing track 2 throws and becomes the error callback.
							String[] tempstr = new String(byteEncTracks2, "GB2312")
									.split(delim);
							ICallBack.onReceiveCardCode(tempstr[0]);
						}
					}
				}
				catch (Exception e)
				{
					ICallBack.onReceiveError(controller.getStatetCode(), 5, "");
				}
			}
		}).start();

	}

	// 打印
	public void printStrdata(final String[] bill)
	{

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState())
					{
						ICallBack.onReceiveError("05", 4, "设备已断开");
					}
					else
					{
						PrinterStatus printStr = controller.getPrintStatus();
						if (printStr.equals(PrinterStatus.BUSY))
						{
							controller.clearScreen();
							controller.showMessageWithinTime("打印机忙", 0);
							ICallBack.onReceivePrintOver(false);
						}
						else if (printStr.equals(PrinterStatus.OUTOF_PAPER))
						{
							controller.clearScreen();
							controller.showMessageWithinTime("打印机缺纸", 0);
							ICallBack.onReceivePrintOver(false);
						}
						else if (printStr.equals(PrinterStatus.HEAT_LIMITED))
						{
							controller.clearScreen();
							controller.showMessageWithinTime("打印机温度过高", 0);
							ICallBack.onReceivePrintOver(false);
						}
						else
						{
							String strPaybill1 = "";
							String strPaybill2 = "";
							String strPaybill3 = "";
							String strTemp = "";
							int nFlag1 = 0;
							int nFlag2 = 0;
							int nFlag3 = 0;
							// Rule for bill lines: character 0 '0' on a line that picks no copy
							// means a common line that is
							// added to all three copies first. Character 1 '1', '2' or '3' picks
							// the copy. For these, character 0 '1' puts the line before the copy's
							// existing text, and anything else appends it. Example: {"0xShop",
							// "11Top", "02Sign"} prints copy 1 as "Top\nShop\n" and copy 2 as
							// "Shop\nSign\n".
							for (int i = 0; i < bill.length; i++)
							{
								// Every bill line needs at least two characters; a shorter one
								// throws, and the whole print is reported as failed.
								if (bill[i].charAt(0) == '0' && bill[i].charAt(1) != '1'
										&& bill[i].charAt(1) != '2' && bill[i].charAt(1) != '3')
								{
									strPaybill1 += bill[i].substring(2) + "\n";
									strPaybill2 += bill[i].substring(2) + "\n";
									strPaybill3 += bill[i].substring(2) + "\n";
								}
							}
							for (int i = 0; i < bill.length; i++)
							{
								if (bill[i].charAt(1) == '1')
								{
									nFlag1 = 1;
									if (bill[i].charAt(0) == '1')
									{
										strTemp = strPaybill1;
										strPaybill1 = bill[i].substring(2) + "\n";
										strPaybill1 += strTemp;
									}
									else
										strPaybill1 += bill[i].substring(2) + "\n";
								}
								else if (bill[i].charAt(1) == '2')
								{
									nFlag2 = 1;
									if (bill[i].charAt(0) == '1')
									{
										strTemp = strPaybill2;
										strPaybill2 = bill[i].substring(2) + "\n";
										strPaybill2 += strTemp;
									}
									else
										strPaybill2 += bill[i].substring(2) + "\n";
								}
								else if (bill[i].charAt(1) == '3')
								{
									nFlag3 = 1;
									if (bill[i].charAt(0) == '1')
									{
										strTemp = strPaybill3;
										strPaybill3 = bill[i].substring(2) + "\n";
										strPaybill3 += strTemp;
									}
									else
										strPaybill3 += bill[i].substring(2) + "\n";
								}
							}
							// A copy is printed only when at least one line selected it, so a bill
							// that has only common lines prints nothing but still reports true.
							if (strPaybill1.length() > 0 && nFlag1 == 1)
								controller.printString(strPaybill1);
							if (strPaybill2.length() > 0 && nFlag2 == 1)
								controller.printString(strPaybill2);
							if (strPaybill3.length() > 0 && nFlag3 == 1)
								controller.printString(strPaybill3);
							ICallBack.onReceivePrintOver(true);
						}
					}
				}
				catch (Exception e)
				{
					ICallBack.onReceivePrintOver(false);
				}
			}
		}).start();

	}

	// 计算MAC
	public void doMacDataEnc(final byte[] bytArrRandom,
			final byte[] bytArrMacData)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				byte[] strMac = new byte[8];
				byte[] strRandomNum = new byte[8];
				try
				{
					WorkingKey wk = new WorkingKey(0,
							bytArrRandom);
					MacResult mac = controller.caculateMac(wk, bytArrMacData);
					System.arraycopy(mac.getMac(), 0, strMac, 0, 8);
					System.arraycopy(mac.getKsn(), 0, strRandomNum, 0, 8);
				}
				catch (Exception e)
				{
					ICallBack.onReceiveError("01", 8, "MAC计算失败");
					return;
				}

				ICallBack.onReceiveMacDataEnc(ISOUtils.hexString(strMac),
						ISOUtils.hexString(strRandomNum));
			}
		}).start();

	}

	/**************************************** EMV Begin *****************************************************/
	public void emvStart(final int intPosType, int intTransType,
			final String strAuthorizedAmount, String strOtherAmount,
			String strDate, String strTime, boolean blnIsStdPBOC,final String cardType,final int intTimeOut)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				controller.SetCurrentCaller(EptokFunction.this);
				controller.emvTransStart("", strAuthorizedAmount,cardType,intTimeOut);
			}
		}).start();
	}

	/**
	 * Passes the host's field 55 data to the controller for second authorisation; the result
	 * arrives at emvTransFunction as step 1.
	 */
	public void emvOnlineDataProcess(final int intPosType, final String strField55,
			int intTimeOut)
	{

		new Thread(new Runnable()
		{
			public void run()
			{
				controller.emvSecondAuth(strField55);
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread, not a background thread.
	 */
	public void emvStop()
	{
		controller.emvStop();
	}

	// 更新EMV参数
	public void updateParam(int nType, byte[] Param)
	{
		if (nType == 0)
		{
			controller.addAid(Param);
		}
		else
		{
			String validityDate = "";
			byte[] rid = getByteByTag(new byte[]
			{ (byte) 0x9F, 0x06 }, Param);
			byte[] keyIndex = getByteByTag(new byte[]
			{ (byte) 0x9F, 0x22 }, Param);
			byte[] validity = getByteByTag(new byte[]
			{ (byte) 0xDF, 0x04 }, Param);
			byte[] caplval = getByteByTag(new byte[]
			{ (byte) 0xDF, 0x02 }, Param);
			byte[] exponent = getByteByTag(new byte[]
			{ (byte) 0xDF, 0x04 }, Param);
			byte[] hash1 = getByteByTag(new byte[]
			{ (byte) 0xDF, 0x03 }, Param);
			if (validity.length == 4)
			{
				validityDate = ISOUtils.hexString(validity);
			}
			else
			{
				try
				{
					validityDate = new String(validity, "GB2312");
				}
				catch (Exception eea)
				{
				}
			}
			int nKeyIndex = keyIndex[0] & 0xff;
			controller.addCapk(rid, caplval, hash1, exponent, validityDate,
					nKeyIndex);
		}
	}

	// 解析tag以及tagValue
	private byte[] getByteByTag(byte[] tag, byte[] value)
	{
		int i, j, nLen = 0;
		byte[] tagName = new byte[2];
		byte[] valueLen = new byte[3];
		byte[] tagValue;
		int nCount = value.length;
		i = 0;
		while (i < nCount)
		{
			tagName[0] = value[i++];
			// 低4位全为1时tag占两个字节
			if ((tagName[0] & 0xf) == 0xf)
				tagName[1] = value[i++];
			else
				tagName[1] = 0;
			valueLen[0] = value[i++];
			if ((valueLen[0] & 0x80) != 0)
			{
				// 长格式：低4位为后续长度字节数
				int nLenBytes = valueLen[0] & 0xf;
				nLen = 0;
				for (j = 0; j < nLenBytes; j++)
				{
					valueLen[j] = value[i++];
					Log.d("test", ISOUtils.hexString(valueLen));
					nLen *= 0x100;
					nLen += valueLen[j] & 0xff;
				}
			}
			else
			{
				nLen = valueLen[0] & 0xff;
			}
			tagValue = new byte[nLen];
			System.arraycopy(value, i, tagValue, 0, nLen);
			i = i + nLen;
			// A one-byte search tag compares only the first byte, because single-byte tags are
			// stored with a zero second byte.
			if (tag.length == 2)
			{
				if ((tagName[0] == tag[0]) && (tagName[1] == tag[1]))
				{
					return tagValue;
				}
			}
			else
			{
				if (tagName[0] == tag[0])
				{
					return tagValue;
				}
			}
		}
		return new byte[0];
	}

	// EMV回调函数
	@Override
	public void emvTransFunction(int nStep, int nStatus, String strEncTracks2,
			String strEncPin, String strRandomNum, String strPAN,
			String strSerNO, byte[] data, String strExpDate)
	{
		if (nStatus == 0)
		{
			if (nStep == 0)
			{
				ICallBack.onReceiveEMVStartResult(strChipCode, strTerminalNum,
						strEncTracks2, strEncPin, strRandomNum, strPAN,
						strSerNO, ISOUtils.hexString(data), strExpDate);
				acctNo = strPAN;
			}
			else if (nStep == 1)
			{
				ICallBack.onReceiveEMVOnlineDataProcessResult(
						ISOUtils.hexString(data), strSerNO);
			}
		}
		else if (nStatus == 14)
		{
			ICallBack.onReceiveError("0E", 10, "取消操作");
		}
		else
		{
			ICallBack.onReceiveError("01", 10, strPAN);
		}
	}

	// 退出刷卡
	public void cancelCheckCard()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState())
					{
						ICallBack.onReceiveError("05", 4, "设备已断开");
					}
					else
					{
						controller.reset();
						ICallBack.onReceiveCancelResult(true);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ICallBack.onReceiveCancelResult(false);
				}
			}
		}).start();

	}

	/**
	 * Asks the device to show a QR code for content, with keepShowTime passed through unchanged.
	 * Success means only that the call returned without an exception.
	 */
	public void generateQRCode(final int keepShowTime, final String content)
	{

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					if (DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState())
					{
						ICallBack.onReceiveError("05", 4, "设备已断开");
					}
					else
					{
						controller.generateQRCode(keepShowTime, content);
						ICallBack.onReceiveGenerateQRCode(true);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ICallBack.onReceiveGenerateQRCode(false);
				}

			}
		}).start();

	}
}
