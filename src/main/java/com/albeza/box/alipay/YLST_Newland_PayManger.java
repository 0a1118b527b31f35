/*
 * Drives a Newland Bluetooth card reader through the eptok request interface and turns its
 * asynchronous replies into PayManger callbacks. Each request goes out through posInstance, and
 * its answer arrives later on the inner CallBackPos, which shares fields with the outer class. In
 * a swipe, swiperCard sets strMd5 and strMoney, and then onReceiveCardInfo runs. A magnetic stripe
 * card goes straight to a MAC request, while a card with a format ID starts EMV and the MAC is
 * requested from onReceiveEMVStartResult. onReceiveMacDataEnc adds the MAC to the cardInfo map
 * built earlier in the same swipe and reports swiper_ok.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.newland.eptok.ICallBackPosInteface;
import com.newland.eptok.IRequestPosFunction;
import com.newland.eptok.IRequestPosInteface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新大陆 ME30 和 ME32 设备操作方法类
 */
public class YLST_Newland_PayManger extends PayManger {
    /**
     * Holds one shared object per device name; getInstance replaces it when the name changes.
     */
    private static volatile YLST_Newland_PayManger instance = null;
    private ICallBackPosInteface callBackPos;
    private IRequestPosInteface posInstance;
    /**
     * strMd5 comes from the swiperCard input and is folded into the MAC data; tradeTime holds the
     * trade time as 12 digits (two-digit year down to seconds).
     */
    private String deviceName, strMd5, tradeTime;
    private String strMoney = "0";
    /**
     * Card fields gathered during one swipe; the MAC callback reports this whole map.
     */
    private Map<String, String> cardInfo;
    /**
     * Timeout passed to each MAC request made from the callbacks.
     */
    private int intTimeOut = 3000;
    /**
     * Format ID of the last card read, kept so onReceiveEMVStartResult can set isICcard and
     * readCardType.
     */
    private String tempFormatID = "";
    /**
     * Device name the current instance was built for, compared on each getInstance call.
     */
    private static String tempRecordDeviceName = "";

    private YLST_Newland_PayManger(String deviceName) {
        this.deviceName = deviceName;
        // mContext must be set before init, because init hands it to IRequestPosFunction.
        this.mContext = CustomApplcation.getInstance();
        init();
    }

    public static YLST_Newland_PayManger getInstance(String tempDeviceName) {
        // A missing instance or a different device name builds a new object. For example, asking
        // for "ME30" and then "ME32" replaces the instance, while a second "ME32" call returns the
        // same one. tempDeviceName must not be null, since equals is called on it.
        if (instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
            synchronized (YLST_Newland_PayManger.class) {
                tempRecordDeviceName = tempDeviceName;
                instance = new YLST_Newland_PayManger(tempDeviceName);
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Builds the device interface and registers the callback only once per object.
        if (posInstance == null) {
            //初始化设备接口实例
            posInstance = new IRequestPosFunction(mContext);
            callBackPos = new CallBackPos();
            posInstance.setCallBack(callBackPos);
            printLog("初始newland设备对象");
        }
    }

    /**
     * 获取当前设备类型名称
     *
     * @return ME32 时返回设备名，否则返回 NEW_LAND_ME30
     */
    @Override
    public String getDeviceNames() {
        // "ME32" is returned as is, and any other name, null included, gives "NEW_LAND_ME30".
        return TextUtils.equals(deviceName, "ME32") ? deviceName : "NEW_LAND_ME30";
    }

    /**
     * 获取skn
     */
    @Override
    public void getSKN() {
        new Thread() {
            @Override
            public void run() {
                printLog("获取SKN");
                // The answer comes back in onReceiveDeviceInfo, which stores the chip code as ksn.
                posInstance.requestDeviceInfo(1, 3000);// 获取设备信息
            }
        }.start();
    }

    /**
     * 连接蓝牙设备
     */
    @Override
    public void connectionDevice(Object device, String merchantNo) {
        // The argument must be a BluetoothDevice, or the cast throws ClassCastException.
        BluetoothDevice bluetooth = (BluetoothDevice) device;
        tempBlueName=bluetooth.getName();
        // A device with no name is only logged and no callback is sent. Success or failure of the
        // open is reported later by onReceiveOpenDevice.
        if (TextUtils.isEmpty(tempBlueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            posInstance.requestOpenDevice(1, bluetooth.getAddress(), 3000);
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        posInstance.requestCloseDevice();
    }

    /**
     * 取消刷卡
     */
    @Override
    public void cancelswiperCard() {
        printLog("取消刷卡");
        posInstance.cancelCheckCard();
    }

    /**
     * 销毁回调对象，刷卡对象
     */
    @Override
    public void destroy() {
        // Clearing instance makes the next getInstance call build a new object, even for the same
        // device name.
        callBackPos = null;
        posInstance = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    /**
     * 刷卡交易开始
     */
    @Override
    public void swiperCard(HashMap<String, String> data) {
        // data must carry "md5" and "money". The amount goes to the reader as a string together
        // with three random bytes, and the card data returns in onReceiveCardInfo.
        strMd5 = data.get("md5");
        strMoney = data.get("money");
        byte[] bRandom = StringChange.randomByte(3);
        posInstance.requestCardSwiper(1, bRandom, strMoney, 30);
    }

    /**
     * 在设备上显示二维码
     */
    @Override
    public void showQRCode(String type, String content) {
        // type is not used; the outcome arrives in onReceiveGenerateQRCode.
        posInstance.generateQRCode(60, content);
    }

    @Override
    public void getMacPin(Map<String, String> data) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> data) {

    }

    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
        printLog("请求签到");
        // The outcome arrives in onReceiveSignUp.
        posInstance.requestPosSignUp(intPosType, intKeyIndex, strChipCode, strEncData, intTimeOut);
    }

    /**
     * MAC运算
     *
     * @param random  十六进制随机数
     * @param macData 参与MAC运算的原始数据
     * @param intTimeOut    超时时间
     */
    public void requestMacDataEnc(String random, String macData, int intTimeOut) {
        //先对原始数据做md5，再运算Mac
        String md5 = Md5.encode(macData);
        printLog("md之后数据：" + md5);
        // random is decoded from hex, and so is the digest string, so both must be even-length hex
        // text. The MAC comes back in onReceiveMacDataEnc.
        byte[] bRandom = HexAscByteUtil.hexStr2ByteArr(random);
        byte[] bMacData = HexAscByteUtil.hexStr2ByteArr(md5);
        posInstance.requestMacDataEnc(bRandom, bMacData, intTimeOut);
    }

    /**
     * Masks a card number for logging by keeping the first six and last four characters, so
     * "6222021234567890" becomes "622202****7890". A null value, or one of ten characters or
     * fewer, gives just "****".
     */
    private static String maskPan(String pan) {
        if (pan == null || pan.length() <= 10) {
            return "****";
        }
        return pan.substring(0, 6) + "****" + pan.substring(pan.length() - 4);
    }


    /**
     * 接收设备回调接口
     */
    class CallBackPos implements ICallBackPosInteface {
        @Override
        public Context getCurrentContext() {
            return null;
        }

        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            printLog("newland 安全芯片卡号:" + strChipCode + "\n终端号:" + strTerminalNum);
            // An empty chip code is reported as device_error and leaves ksn unchanged.
            if (TextUtils.isEmpty(strChipCode)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
                return;
            }
            // ksn is inherited from PayManger.
            ksn = strChipCode;  //保存ksn
            callback(SwipeConfig.getksn, strChipCode);
        }

        /**
         * MAC运算返回结果
         * */
        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            // The MAC is added to the map filled by the card-read or EMV callback, and the
            // finished map is passed on as swiper_ok.
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }

        /**
         * 设备返回卡信息成功
         * */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                                       String strEncTracks1, String strEncTracks2, String strEncTracks3,
                                       String strEncPin, String strRandomNum, String strPAN,
                                       String strValidDate, String strCardHolderName) {
            StringBuilder strMsg = new StringBuilder();
            strMsg.append("安全芯片序列号：").append(strChipCode).append("\n");
            strMsg.append("终端        号:").append(strTerminalNum).append("\n");
            strMsg.append("随机        数:").append(strRandomNum).append("\n");
            strMsg.append("卡             号:").append(maskPan(strPAN)).append("\n");
            printLog("onReceiveCardInfo=" + strMsg.toString());
            // cardInfo is created fresh for each card read, so no values from an earlier swipe
            // are carried over.
            cardInfo = new HashMap<>();
            // Kept for onReceiveEMVStartResult, which runs after emvStart.
            tempFormatID = strFormatID;
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            // An empty format ID means a magnetic stripe read, so the MAC is requested at once
            // with no EMV step.
            if (TextUtils.isEmpty(strFormatID)) {
                cardInfo.put("diviDevice", deviceName);
                cardInfo.put("cardNo", strPAN);
                cardInfo.put("divNo", strChipCode);
                cardInfo.put("terminalNo", strTerminalNum);
                cardInfo.put("trackMsgTwo", strEncTracks2);
                cardInfo.put("trackMsg", strEncTracks2);
                cardInfo.put("Div_random", strRandomNum);
                cardInfo.put("transTime", tradeTime);
                cardInfo.put("expiryDate", strValidDate);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                cardInfo.put("cardPwd", strEncPin);
                // Sequence number made of a 14-digit timestamp followed by get4Random; it is
                // stored in the map and also folded into the MAC data.
                String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
                // Plain string concatenation, so a null part appears as the text "null" in the MAC
                // input.
                String macData = strChipCode + strEncTracks1 + strEncTracks2 + strEncTracks3 + strEncPin + strMd5 + tradeTime + mbsSeqNo;
                cardInfo.put("mbsSeqNo", mbsSeqNo);
                requestMacDataEnc(strRandomNum, macData, intTimeOut);
            } else {
                if ("ICCard".equals(strFormatID)) {
                    cardInfo.put("readCardType", "ic");
                } else if ("RFCard".equals(strFormatID)) {
                    cardInfo.put("readCardType", "quickPass");
                }
                // Any non-empty format ID reaches emvStart, but readCardType is only set for
                // "ICCard" and "RFCard"; any other ID leaves it unset here.
                String emvDateTime = new SimpleDateFormat("yyyyMMdd HHmmss").format(Calendar.getInstance().getTime());
                // The date-time text has a space at index 8, so substring(0, 8) gives the date and
                // substring(9) gives the six-digit time.
                posInstance.emvStart(0, 0, strMoney, "0", emvDateTime.substring(0, 8), emvDateTime.substring(9), true, strFormatID, 60);
            }
        }

        @Override
        public void onReceiveOpenDevice(boolean result) {//蓝牙设备打开
            if (result) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }
        }

        @Override
        public void onReceiveCloseDevice(boolean closeResult) {
        }

        /**
         *  emv 开始结果
         */
        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2,
                                            String strEncPin, String strRandomNum, String strPAN,
                                            String strCardSequence, String resultBytes, String expiryDate) {
            StringBuffer sb = new StringBuffer();
            sb.append("安全芯片号:" + "\n" + strChipCode + "\n");
            sb.append("终端号：" + "\n" + strTerminalNum + "\n");
            sb.append("生成的随机数:" + "\n" + strRandomNum + "\n");
            sb.append("卡号:" + "\n" + maskPan(strPAN) + "\n");
            sb.append("卡片序列号:" + "\n" + strCardSequence);
            printLog("onReceiveEMVStartResult=" + sb.toString());
            String tempExpirtDate = null;
            // Keeps only the first four characters of the expiry; a shorter or empty value leaves
            // the field null.
            if (!TextUtils.isEmpty(expiryDate) && expiryDate.length() >= 4) {
                tempExpirtDate = expiryDate.substring(0, 4);
            }
            // Normally already set by onReceiveCardInfo; this fills it only when it is empty.
            if (TextUtils.isEmpty(tradeTime)) {
                tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            // Normally already created by onReceiveCardInfo, so readCardType set there is kept or
            // overwritten below.
            if (cardInfo == null) {
                cardInfo = new HashMap<>();
            }
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("terminalNo", strTerminalNum);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("Div_random", strRandomNum);
            // A two-character sequence is left-padded, so "01" becomes "001"; other lengths pass
            // unchanged.
            String seqNo = strCardSequence.length() == 2 ? "0" + strCardSequence : strCardSequence;
            cardInfo.put("seq", seqNo);
            cardInfo.put("icMsg", resultBytes);
            if (TextUtils.isEmpty(tempFormatID)) {
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
            } else {
                // Any non-empty format ID marks the card as IC, even when readCardType is not set
                // for it.
                cardInfo.put("isICcard", "Yes");
                if ("ICCard".equals(tempFormatID)) {
                    cardInfo.put("readCardType", "ic");
                } else if ("RFCard".equals(tempFormatID)) {
                    cardInfo.put("readCardType", "quickPass");
                }
            }
            cardInfo.put("diviDevice", deviceName);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("expiryDate", tempExpirtDate);
            String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
            // Unlike the stripe path, only track 2 goes into the MAC input, with no tracks 1 or 3.
            String macData = strChipCode + strEncTracks2 + strEncPin + strMd5 + tradeTime + mbsSeqNo;
            cardInfo.put("mbsSeqNo", mbsSeqNo);
            requestMacDataEnc(strRandomNum, macData, intTimeOut);
        }

        /**
         * 二维码状态回调
         * */
        @Override
        public void onReceiveGenerateQRCode(boolean result) {
            if (result) {
                printLog("二维码显示成功");
                // A literal 13 is used here instead of a SwipeConfig constant.
                callback(13, "二维码显示成功");
            } else {
                printLog("二维码显示失败");
                callback(SwipeConfig.device_error, "二维码显示失败");
            }

        }

        @Override
        public void onReceiveCardCode(String strStatusCode) {

        }

        /**
         *  设备反馈错误状态
         *  */
        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer sb = new StringBuffer();
            sb.append("状态码:" + strStatusCode + "\n");
            sb.append("交易类型:" + intTradeType + "\n");
            sb.append("交易信息：" + strMsgInfo);
            // Every device error is reported as device_error with only the message text; the
            // status code and trade type are only logged.
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + sb.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }

        @Override
        public void onReceiveEncPin(String strEncTracksData) {

        }

        @Override
        public void onReceivePrintOver(boolean printResult) {
        }

        @Override
        public void onReceiveCancelResult(boolean cancelResult) {
        }

        @Override
        public void onReceiveEMVOnlineDataProcessResult(String strStatusCode, String strCardScript) {
        }

        /**
         * 签到回调
         * */
        @Override
        public void onReceiveSignUp(boolean result) {
            if (result) {
                printLog("签到成功");
                // A successful sign-up is reported as connect_ok with no payload.
                callback(SwipeConfig.connect_ok, null);
            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, null);
            }
        }

    }
}
