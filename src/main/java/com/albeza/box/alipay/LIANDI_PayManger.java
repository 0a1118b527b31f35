/*
 * Drives a Bluetooth card reader through the com.landicorp RequestPos SDK and turns its
 * asynchronous replies into tagged events for the UI through the inherited callback method.
 * Requests go out on requestPos, and replies come back on the inner CallBackPos that init
 * registers. Opening goes through connectionDevice and onReceiveOpenDevice; getSKN then leads to
 * onReceiveDeviceInfo, which sets the connected flag that swiperCard requires. A swipe builds the
 * cardInfo map in onReceiveCardInfo, and requestMacDataEnc later adds a MAC to that same map in
 * onReceiveMacDataEnc. A single static instance is kept per device name, and destroy clears it.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.landicorp.android.mpos.customer.ICallBackPosInteface;
import com.landicorp.android.mpos.customer.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LIANDI_PayManger extends PayManger {

	private RequestPos requestPos = null;
	private CallBackPos callBackPos = null;
	private Map<String, String> cardInfo = null;
	private String strMoney = "100";
	private int mTimeOut = 30;
	private String tradeTime;// 刷卡时间
	private String strMd5;
	private String tempBlueName;
	private String deviceName;

	protected static long startTime;

	private static volatile LIANDI_PayManger instance = null;
	private static String tempRecordDeviceName = "";

	private LIANDI_PayManger(String deviceName) {
		this.deviceName = deviceName;
		mContext = CustomApplcation.getInstance();
		init();
	}

	public static LIANDI_PayManger getInstance(String tempDeviceName) {
		// A call with a different name than the last one builds a new object in place of the
		// current singleton, and its init registers a fresh CallBackPos on the RequestPos returned
		// for mContext.
		if (instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
			synchronized (LIANDI_PayManger.class) {
				tempRecordDeviceName = tempDeviceName;
				instance = new LIANDI_PayManger(tempDeviceName);
			}
		}
		return instance;
	}

	@Override
	public void init() {
		// Does nothing while requestPos is set; destroy nulls it, so a new object is needed before
		// the SDK is fetched and the callback registered again.
		if (requestPos == null) {
			requestPos = RequestPos.getInstance(mContext);
			if (callBackPos == null) {
				callBackPos = new CallBackPos();
			}
			requestPos.setCallBack(callBackPos);
			requestPos.setLogCtrl(false);
			printLog("初始liandi设备对象");

		}
	}

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

	@Override
	public void updateFirmware(String filePath) {
		super.updateFirmware(filePath);
		if (requestPos != null) {
			requestPos.updateFirmware(filePath);
		}
	}

	@Override
	public boolean isDeviceConnected() {
		// Asks the SDK for its link state, which can differ from the deviceConnected flag that
		// swiperCard and the base getKsn check.
		return requestPos.isConnected();
	}

	@Override
	public void getSKN() {
		try {
			// The reply arrives in CallBackPos.onReceiveDeviceInfo, which stores the ksn and marks
			// the device connected.
			requestPos.requestDeviceInfo(60);
		} catch (Exception e) {
			e.printStackTrace();
			callback(SwipeConfig.device_error, "操作异常，请退出重试.");
		}

	}

	@Override
	public void requestPosSignUp(int intPosType, int intKeyIndex,
			String strChipCode, String strEncData, int intTimeOut) {
		// Only the chip code and encrypted data are forwarded; the timeout sent is the field
		// mTimeOut (30), and the type and key index are not used. The result arrives in
		// onReceiveSignUp.
		requestPos.requestPosSignUp(strChipCode, strEncData, mTimeOut);
	}

	@Override
	public void getMacPin(Map<String, String> map) {

	}

	@Override
	public void requestPosSignUpYinSheng(Map<String, String> mapIn) {

	}

	@Override
	public void connectionDevice(Object object, String merchantNo) {
		// The object must be a BluetoothDevice, or the cast throws before any callback is sent.
		BluetoothDevice bluetoothDevice = (BluetoothDevice) object;
		tempBlueName = bluetoothDevice.getName();
		// A device with no name is not opened and nothing is reported to listeners, only logged.
		if (tempBlueName != null && tempBlueName.length() > 0) {
			printLog("蓝牙设备连接--> " + requestPos);
			try {
				// Opens by MAC address with mode 1; success or failure comes back in
				// onReceiveOpenDevice.
				requestPos.requestOpenDevice(1, bluetoothDevice.getAddress(),
						mTimeOut);
			} catch (Exception e) {
				callback(SwipeConfig.device_error, "打开设备异常");
			}
		} else {
			printLog("没有蓝牙设备，连接失败");
		}
	}

	@Override
	public void stopConnectionDevice() {

		printLog("断开蓝牙设备连接" + isDeviceConnected());
		requestPos.requestCloseDevice();
	}

	@Override
	public void cancelswiperCard() {
		printLog("主动取消刷卡");
		requestPos.cancelTrade();
	}

	@Override
	public void destroy() {
		callBackPos = null;
		requestPos = null;
		// Clearing the static reference makes the next getInstance build a new object even for the
		// same device name.
		instance = null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(HashMap<String, String> map) {
		strMd5 = map.get("md5");

		// Three random bytes go with the card check request.
		byte[] baRandomLD = StringChange.randomByte(3);

		// This flag is set only in onReceiveDeviceInfo, so getSKN must have returned a chip code
		// before a swipe is accepted.
		if (deviceConnected) {
			// Twelve-digit local timestamp, year to seconds, sent to the reader with the amount
			// converted by MoneyTools.changeY2F.
			String chackCardTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			Log.i("Tag", "chackCardTime-->" + chackCardTime);
			requestPos.checkCard(1, baRandomLD, MoneyTools.changeY2F(map
							.get("money")), chackCardTime, (byte) 1);
		} else {
			callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
		}
	}

	@Override
	public void showQRCode(String title, String content) {
		requestPos.craeteQrcodImage(content,60);

	}

	// 回调接口
	class CallBackPos implements ICallBackPosInteface {
		@Override
		public void onReceiveOpenDevice(boolean blnIsOpenSuc) {
			// 打开设备回调消息
			if (blnIsOpenSuc) {
				printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
			} else {
				printLog("打开设备失败");
				callback(SwipeConfig.device_error, "打开设备失败");
			}
		}

		@Override
		public void onReceiveDeviceInfo(String strChipCode, String softVer) {
			// 设备信息回调消息
			printLog("安全芯片卡号:" + strChipCode + " 固件版本号:" + softVer);
			printLog("TY 安全芯片卡号:" + strChipCode + "\n固件版本号:" + softVer);
			// ksn is stored before the empty check, so an empty reply still overwrites the
			// previous value.
			ksn = strChipCode;
			if (TextUtils.isEmpty(ksn)) {
				callback(SwipeConfig.device_error, "返回设备信息错误");
			}else{
				Map<String,String> map = new HashMap<>();
				map.put("ksn",strChipCode);
				map.put("softVer",softVer);
				callback(SwipeConfig.getksn,map);
			// Marks the device usable only after its chip code is known; opening alone does not
			// set this flag.
			setDeviceConnected(true);

				// Broadcast for other components that track the reader's connection state, sent
				// only on a non-empty chip code.
				mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state",true));
			}
		}

		@Override
		public void onReceiveSignUp(boolean blnIsSignUpSuc) {
			// 主密钥签到回调消息
			if (blnIsSignUpSuc) {
				printLog("签到成功");
				callback(SwipeConfig.connect_ok, null);
			} else {
				printLog("签到失败");
				// Checks the SDK's own link state before closing after a failed sign-up.
				if (isDeviceConnected()) {
					stopConnectionDevice();
				}
				callback(SwipeConfig.device_sign_fail, null);
			}
		}

		@Override
		public void onReceiveCardInfo(String strFormatID, String strChipCode,
                                      String strTerminalNum, String strEncTracks1,
                                      String strEncTracks2, String strEncTracks3,
                                      String strEncPin, String strRandomNum, String strPAN,
                                      String strValidDate, String strCardHolderName,
                                      String strCardSequence, String resultBytes) {
			// 刷卡获取的参数
			StringBuffer buffer = new StringBuffer();
			buffer.append("strFormatID:\n" + strFormatID + "\n");
			buffer.append("安全芯片号：\n" + strChipCode + "\n");
			buffer.append("终端号：\n" + strTerminalNum);

			printLog("onReceiveCardInfo=" + buffer.toString());

			// A new map for each card read, so no keys from an earlier swipe, such as seq or
			// icMsg, are carried over.
			cardInfo = new HashMap<String, String>();

			// Time taken when the card data arrives, not when checkCard was sent.
			tradeTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());

			cardInfo.put("diviDevice", deviceName);
			cardInfo.put("cardNo", strPAN);// 卡号
			cardInfo.put("divNo", strChipCode);// 安全芯片号
			cardInfo.put("terminalNo", strTerminalNum);
			cardInfo.put("trackMsgTwo", strEncTracks2);// 刷卡的二磁道加密数据
			// Both keys hold the same encrypted track 2 data.
			cardInfo.put("trackMsg", strEncTracks2);// 刷卡的二磁道加密数据
			cardInfo.put("Div_random", strRandomNum);// 刷卡时返回的随机数
			cardInfo.put("transTime", tradeTime);// 当前系统的yyMMddHHmmss时间格式
			cardInfo.put("expiryDate", strValidDate);// 卡片有效期
			cardInfo.put("cardPwd", strEncPin);// 刷卡输入密码加密数据
			String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss")
					+ StringChange.get4Random();
			cardInfo.put("mbsSeqNo", mbsSeqNo);// 当前系统的yyyyMMddHHmmss时间格式+4位随机数

			// The card type keys below are added only for the M35 reader; other device names get
			// just the common fields.
			if ("M35".equals(deviceName)) {
				cardInfo.put("diviDevice", "M35");
				// "01" marks a magnetic stripe read, "02" an IC read and "03" a quickPass read;
				// any other value still gets isICcard "Yes" but no readCardType.
				if (strFormatID.equals("01")) {
					cardInfo.put("isICcard", "No");
					cardInfo.put("readCardType", "track");
				} else {
					if (strFormatID.equals("02")) {
						cardInfo.put("readCardType", "ic");
					} else if (strFormatID.equals("03")) {
						cardInfo.put("readCardType", "quickPass");
					}
					String cardseq = "";
					// A two-character sequence is padded to three, e.g. "01" becomes "001"; other
					// lengths pass through unchanged.
					if (strCardSequence.length() == 2) {
						cardseq = "0" + strCardSequence;
					} else {
						cardseq = strCardSequence;
					}
					cardInfo.put("isICcard", "Yes");
					cardInfo.put("seq", cardseq);
					cardInfo.put("icMsg", resultBytes);
				}
			}
			callback(SwipeConfig.swiper_ok, cardInfo);
		}

		@Override
		public void onReceivePrintOver(boolean blnIsPrintOk) {
			// 打印结果反馈
		}

		@Override
		public void onReceiveCloseDevice(boolean bcloseFlag) {
			// 关闭设备
			printLog("设备关闭-->" + bcloseFlag + isDeviceConnected());
		}

		@Override
		public void onReceiveUpdateParam(boolean blnIsUpdateOK) {
			// 更新参数
		}

		@Override
		public void onSendAPDU(String APDUOut) {
			// 发送APDU
		}

		@Override
		public void onReceiveTwentyOneInfo(
				DeviceTwentyOneEntity deviceTwentyOneEntity) {
			// 获取设备信息封装的消息类
		}

		@Override
		public void onResetCard(boolean resetFlag) {
			// 重置刷卡
			printLog("重置刷卡->" + resetFlag);
		}

		@Override
		public void onClearAid(boolean clearFlag) {
			// 清除AID
		}

		@Override
		public void onClearPupKey(boolean clearFlag) {
		}

		@Override
		public void onReceiveEMVStartResult(String strChipCode,
                                            String strTerminalNum, String strEncTracks2,
                                            String strEncPin, String strRandomNum, String strPAN,
                                            String strCardSequence, String resultBytes) {
			// 刷IC卡获取的参数
		}

		@Override
		public void onUpdateFirmwareSuccess() {
			// 成功更新固件
			callback(SwipeConfig.device_update_ok, "固件升级成功");
		}

		@Override
		public void onUpdateFirmwarePercent(int percent, int total) {
			// 更新固件的进度
			try {
				// Integer arithmetic before widening, e.g. percent 30 of total 120 gives 3000 /
				// 120 = 25; a total of 0 throws ArithmeticException, which is reported as
				// device_error.
				long percentTotal = (percent * 100 / total);
				callback(SwipeConfig.device_update_progress, percentTotal);
			} catch (Exception e){
				e.printStackTrace();
				callback(SwipeConfig.device_error, "固件升级异常");
			}

		}

		@Override
		public void onReceiveCardCode(String strCardCode) {
			// 获取卡号
			printLog("获取卡号");
		}

		@Override
		public void onCreateQrCodeImageSuccess() {
			callback(SwipeConfig.device_show_qrcode_success, "二维码显示成功");
		}

		@Override
		public void onReceiveError(String strStatusCode, int intTradeType,
                                   String strMsgInfo) {
			// 异常结果
			StringBuffer buffer = new StringBuffer();
			buffer.append("状态码:" + strStatusCode + "\n");
			buffer.append("交易类型:" + intTradeType + "\n");
			buffer.append("交易信息：" + strMsgInfo);
			// Listeners receive only the message text; the status code and trade type go to the
			// log.
			callback(SwipeConfig.device_error, strMsgInfo);
			printLog("刷卡错误:" + buffer.toString());
		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String resultBytes,
				String strScriptResult) {
			// 二次认证完成后的信息回调
		}

		@Override
		public void onReceiveMacDataEnc(String strEncMacData,
                                        String strRandomNum) {// 回调中获取mac
			// Writes into the map built by the last onReceiveCardInfo and sends it again with
			// swiper_ok, now carrying the MAC and the flag.
			cardInfo.put("transMac", strEncMacData);
			cardInfo.put("newTransMacFlag", "yes");
			callback(SwipeConfig.swiper_ok, cardInfo);
			printLog("刷卡成功");
		}
	}

	public void requestMacDataEnc(String strRandom, String strEncData,
                                  int timeOutSecond) {
		// The data is MD5-hashed first, and the hex digest is converted to bytes; strRandom must
		// also be a hex string.
		strEncData = Md5.encode(strEncData);
		printLog("md之后数据：" + strEncData);
		byte[] randomBytes = HexAscByteUtil.hexStr2ByteArr(strRandom);
		byte[] macDataBytes = HexAscByteUtil.hexStr2ByteArr(strEncData);
		// The encrypted MAC comes back in onReceiveMacDataEnc.
		requestPos.requestMacDataEnc(randomBytes, macDataBytes,
				timeOutSecond);

	}

}
