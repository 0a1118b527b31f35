/*
 * Drives a Newland card reader over Bluetooth through the SDK's IRequestPosInteface, and turns its
 * asynchronous callbacks into PayManger callback events. One instance is kept per device name in a
 * static field, and its constructor creates the SDK object and registers the inner CallBackPos as
 * the receiver. A payment runs as a chain: swiperCard stores the MD5 and amount and asks for a
 * card. onReceiveCardInfo then either fills the card map for a magnetic stripe read or starts EMV,
 * which ends in onReceiveEMVStartResult. Both paths send their data through requestMacDataEnc, so
 * onReceiveMacDataEnc can add the MAC and report swiper_ok. The fields cardInfo, tempFormatID,
 * tradeTime, strMd5 and strMoney carry state between these steps, so swiperCard must run before
 * the reader's card callbacks.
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
 * 新大陆接口管理
 */
public class CJS3_Newland_PayManger extends PayManger {

    /**
     * Shared instance returned by getInstance; it is replaced whenever a different device name is
     * requested.
     */
    private static volatile CJS3_Newland_PayManger instance = null;

    /**
     * SDK handle created once in init; every result it produces arrives in CallBackPos.
     */
    private IRequestPosInteface posInstance;
    private String deviceName;
    /**
     * Amount passed to emvStart on the chip path; swiperCard overwrites it with the "money" entry,
     * which may be null if the map lacks that key.
     */
    private String strMoney = "100";
    /**
     * MD5 value from swiperCard's "md5" entry; both read paths join it into the MAC input.
     */
    private String strMd5;
    /**
     * Timeout handed to requestMacDataEnc by both read paths.
     */
    private int intTimeOut = 3000;

    /**
     * Card data for the current read; onReceiveCardInfo recreates it, and onReceiveMacDataEnc
     * completes it and hands it to callback.
     */
    private Map<String, String> cardInfo;
    /**
     * Format ID of the last read; empty means magnetic stripe, and onReceiveEMVStartResult reads
     * it again to set isICcard and readCardType.
     */
    private String tempFormatID = "";
    /**
     * Twelve-digit yyMMddHHmmss time of the last read, used in the MAC input and as transTime.
     */
    private String tradeTime;
    private ICallBackPosInteface callBackPos;
    /**
     * Device name of the current instance, compared by getInstance to decide whether to rebuild.
     */
    private static String tempRecordDeviceName = "";

    /**
     * Takes its context from the application object and calls init, so each new instance gets its
     * own SDK object and callback.
     */
    private CJS3_Newland_PayManger(String name) {
        deviceName = name;
        mContext = CustomApplcation.getInstance();
        init();
    }

    public static CJS3_Newland_PayManger getInstance(String tempDeviceName) {

        // A same-name request returns the existing object; a new name or no instance builds a
        // fresh one and records the name.
        if (instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
            synchronized (CJS3_Newland_PayManger.class) {
                tempRecordDeviceName = tempDeviceName;
                instance = new CJS3_Newland_PayManger(tempDeviceName);
            }
        }
        return instance;
    }

    @Override
    public void init(){
        // Guard keeps repeated init calls from replacing the SDK object and its registered
        // callback.
        if (posInstance == null) {
            posInstance = new IRequestPosFunction(mContext);
            callBackPos = new CallBackPos();
            posInstance.setCallBack(callBackPos);
            printLog("初始newland设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    @Override
    public void getSKN() {
        // The request runs on a new thread; the chip code arrives later in onReceiveDeviceInfo.
        new Thread() {
            public void run() {
                printLog("获取SKN");
                posInstance.requestDeviceInfo(1, 3000);
            }
        }.start();

    }

    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex,String pik,String mak, int intTimeOut) {
        // Passes straight to the SDK; onReceiveSignUp reports connect_ok or device_sign_fail.
        posInstance.requestPosSignUp(intPosType, intKeyIndex,pik,mak, intTimeOut);
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String,String> data) {

    }

    @Override
    public void connectionDevice(Object object, String merchantNo) {
        // The object must be a BluetoothDevice, or the cast throws ClassCastException.
        BluetoothDevice device = (BluetoothDevice) object;
        String tempBlueName = device.getName();
        // A device with a null or empty name is only logged, so no callback event fires in that
        // case.
        if (tempBlueName != null && tempBlueName.length() > 0) {
            printLog("蓝牙设备连接");
            // The outcome arrives in onReceiveOpenDevice.
            posInstance.requestOpenDevice(1, device.getAddress(), 3000);
        } else {
            printLog("没有蓝牙设备，连接失败");
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        posInstance.requestCloseDevice();
    }

    @Override
    public void cancelswiperCard() {
        printLog("取消刷卡");
        // onReceiveCancelResult ignores the result, so cancelling raises no callback event.
        posInstance.cancelCheckCard();

    }

    @Override
    public void destroy() {
        // Clearing the static instance makes the next getInstance build a new object, and this one
        // keeps no SDK handle.
        callBackPos = null;
        posInstance = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void swiperCard(HashMap<String, String> transInfo) {
        // These must be stored before the reader answers, because the card callbacks read strMd5
        // and strMoney.
        strMd5 = transInfo.get("md5");
        strMoney = transInfo.get("money");

        // Three random bytes go to the reader with the amount; without a connected device only the
        // no_device event is raised.
        byte bRandom[] = StringChange.randomByte(3);
        if (deviceConnected) {
            posInstance.requestCardSwiper(1, bRandom, transInfo.get("money"), 60);
        } else {
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
        }
    }

    @Override
    public void showQRCode(String qrMoney, String qrData) {

    }

    @Override
    public void getMacPin(Map<String,String> cardInfo) {

    }

    /**
     * This hashes the MAC data, then sends the hex MD5 digest, decoded to bytes, to the reader for
     * encryption. The random argument is the random factor, and both strings must be valid
     * hex. The result comes back in onReceiveMacDataEnc.
     */
    public void requestMacDataEnc(String random, String strMacData, int intTimeOut) {
        printLog("md之前数据");
        // The MD5 digest is 16 bytes, so the reader always receives 16 bytes of MAC data whatever
        // the input length.
        String md5Str = Md5.encode(strMacData);
        printLog("md之后数据：" + md5Str);
        byte[] bRandom = HexAscByteUtil.hexStr2ByteArr(random);
        byte[] bMacData = HexAscByteUtil.hexStr2ByteArr(md5Str);
        posInstance.requestMacDataEnc(bRandom, bMacData, intTimeOut);
    }

    class CallBackPos implements ICallBackPosInteface {

        @Override
        public Context getCurrentContext() {
            return null;
        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            // The buffer is only logged; the caller gets just the device_error event with the SDK
            // message.
            StringBuffer buffer = new StringBuffer();
            buffer.append("状态码:" + strStatusCode + "\n");
            buffer.append("交易类型:" + intTradeType + "\n");
            buffer.append("交易信息：" + strMsgInfo);
            callback(SwipeConfig.device_error,strMsgInfo);
            printLog("刷卡错误:" + buffer.toString());
            printLog("刷卡错误:" + strMsgInfo);
        }

        /* 读卡后的回调函数：磁条卡直接计算MAC，IC卡/闪付卡继续走EMV流程 */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                                      String strEncTracks1, String strEncTracks2, String strEncTracks3,
                                      String strEncPin, String strRandomNum, String strPAN, String strValidDate,
                                      String strCardHolderName) {

            StringBuffer sb = new StringBuffer();
            sb.append("strFormatID:\n" + strFormatID + "\n")
                    .append("安全芯片号：\n" + strChipCode + "\n")
                    .append("终端号：\n" + strTerminalNum + "\n")
                    .append("加密的一磁道数据：\n" + strEncTracks1 + "\n")
                    .append("加密的二磁道数据：\n" + strEncTracks2 + "\n")
                    .append("加密的三磁道数据:\n" + strEncTracks3 + "\n")
                    .append("加密的pin：\n" + strEncPin + "\n")
                    .append("生成的随机数:\n" + strRandomNum + "\n")
                    .append("卡号：\n" + strPAN + "\n")
                    .append("卡片有效期:\n" + strValidDate + "\n")
                    .append("持卡人姓名:\n" + strCardHolderName);


            printLog("onReceiveCardInfo=" + strFormatID);

            // A fresh map per read keeps fields from an earlier card out of this one.
            cardInfo = new HashMap<String, String>();
            tempFormatID = strFormatID;

            // On the chip path the first six digits, prefixed with "20", become the yyyyMMdd EMV
            // date, and the last six become HHmmss.
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

            // An empty format ID marks a magnetic stripe read, which is finished here without EMV;
            // track 2 is stored under both trackMsgTwo and trackMsg.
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

                // A 14-digit yyyyMMddHHmmss time followed by get4Random's value, sent both in the
                // map and inside the MAC input.
                String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();

                // Stripe MAC input in fixed order: chip code, tracks 1 to 3, PIN, MD5, read time,
                // sequence number; any null part joins as the text "null".
                String dataStr = strChipCode + strEncTracks1 + strEncTracks2 + strEncTracks3 + strEncPin + strMd5 + tradeTime + mbsSeqNo;
                cardInfo.put("mbsSeqNo", mbsSeqNo);
              // The MAC result arrives in onReceiveMacDataEnc, which reports the finished map.
              requestMacDataEnc(strRandomNum, dataStr, intTimeOut);

            } else {
                // A non-empty ID other than ICCard or RFCard sets no readCardType, but still
                // starts EMV.
                if ("ICCard".equals(strFormatID)) {
                    cardInfo.put("readCardType", "ic");
                } else if ("RFCard".equals(strFormatID)) {
                    cardInfo.put("readCardType", "quickPass");
                }
                // Chip and contactless reads continue through EMV, and the result arrives in
                // onReceiveEMVStartResult. This call passes the amount given to swiperCard and
                // the date and time of this read.
                posInstance.emvStart(0, 0, strMoney, "0", "20" + tradeTime.substring(0, 6), tradeTime.substring(6), true, strFormatID, 60);
            }
        }

        /**
         * Ignored, so cancelswiperCard produces no event.
         */
        @Override
        public void onReceiveCancelResult(boolean isSuc) {

        }

        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {

            // Relies on cardInfo from one of the two read callbacks; the returned random number is
            // not used.
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            callback(SwipeConfig.swiper_ok, cardInfo);

            printLog("刷卡成功");

        }

        /* 打开设备方法后的回调函数。
        isOpen：设备是否连接成功（true：成功 false：失败 ）
*/
        @Override
        public void onReceiveOpenDevice(boolean isOpen) {
            // Either outcome is reported through callback with a matching event code.
            if (isOpen) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok,"打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }

        }

        /* 关闭设备方法后的回调函数。
        connectStatus：设备连接状态（true：连接 false：未连接）
*/
        @Override
        public void onReceiveCloseDevice(boolean connectStatus) {


        }

        /* 签到（修改主密钥PIK、MAK）后的回调函数。
        signUpStatus：修改签到状态（true：成功  false：失败）
*/
        @Override
        public void onReceiveSignUp(boolean signUpStatus) {
            // Success is reported as connect_ok, so sign-up completes the connection sequence for
            // callers.
            if(signUpStatus) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok,null);
            }else{
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail,null);

            }

        }

        /* 获取密钥芯片编号和终端号后的回调函数。
        strChipCode：安全芯片卡号
        strTerminalNum：终端号*/

        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {

            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            printLog("TY 安全芯片卡号:" + strChipCode+"\n终端号:"+strTerminalNum);
            // The chip code becomes the base class ksn; an empty value raises device_error, and
            // otherwise getksn is raised with the code.
            ksn = strChipCode;


            if (TextUtils.isEmpty(ksn)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {
                callback(SwipeConfig.getksn, strChipCode);
            }


        }

        /* EMV流程结束后的回调函数，组装IC卡/闪付卡的交易信息并计算MAC */
        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum,
                                            String strEncTracks2, String strEncPin, String strRandomNum, String strPAN,
                                            String strCardSequence, String resultBytes, String expiryDate) {

            StringBuffer buffer = new StringBuffer();
            buffer.append("安全芯片号:\n" + strChipCode + "\n")
                    .append("终端号：\n" + strTerminalNum + "\n")
                    .append("等效二磁道加密数据:\n" + strEncTracks2 + "\n")
                    .append("加密的pin:\n" + strEncPin + "\n")
                    .append("生成的随机数:\n" + strRandomNum + "\n")
                    .append("卡号明文:\n" + strPAN + "\n")
                    .append("卡片序列号:\n" + strCardSequence + "\n")
                    .append("55域数据:\n" + resultBytes);

            printLog("onReceiveEMVStartResult=" + buffer.toString());

            String tempExpirtDate = null;

            // Only the first four characters are kept, so a six-character value becomes four; a
            // shorter or empty value leaves expiryDate null.
            if (!TextUtils.isEmpty(expiryDate) && expiryDate.length() >= 4) {
                tempExpirtDate = expiryDate.substring(0, 4);
            }

            // Fallbacks cover the case where this result arrives without an earlier
            // onReceiveCardInfo on this object.
            if (TextUtils.isEmpty(tradeTime)) {
                tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            if (cardInfo == null) {
                cardInfo = new HashMap<>();
            }
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("terminalNo", strTerminalNum);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("Div_random", strRandomNum);

            // A two-character sequence is padded to three, so "01" becomes "001"; other lengths
            // pass through unchanged.
            String cardSeq = strCardSequence.length() == 2 ? "0" + strCardSequence : strCardSequence;

            cardInfo.put("seq", cardSeq);
            cardInfo.put("icMsg", resultBytes);

            // Uses the format ID saved by onReceiveCardInfo, so an EMV result after a stripe read
            // is marked as track data.
            if (TextUtils.isEmpty(tempFormatID)) {
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
            } else {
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
            // Chip MAC input has no tracks 1 and 3 and uses the EMV track 2 data; otherwise it
            // keeps the stripe path's order.
            String dataStr = strChipCode + strEncTracks2 + strEncPin + strMd5 + tradeTime + mbsSeqNo;
            cardInfo.put("mbsSeqNo", mbsSeqNo);
            requestMacDataEnc(strRandomNum, dataStr, intTimeOut);
        }

        /*result：下发二维码数据回调
        (true：成功  false：失败，需重新下发二维码)
*/
        @Override
        public void onReceiveGenerateQRCode(boolean result) {

        }

        /* EMV内核执行完成后的回调函数。
        result：结果
        msg：交易信息 */
        @Override
        public void onReceiveEMVOnlineDataProcessResult(String result, String msg) {

        }

        /* 打印完成后的回调函数。
        isOver：打印结果（true：成功  false：失败）*/
        @Override
        public void onReceivePrintOver(boolean isOver) {

        }

        /* 输入密码并转加密后的回调函数。
        encPin：加密后的pinblock信息*/

        @Override
        public void onReceiveEncPin(String encPin) {

        }

        /* 获取卡号后的回调函数。
        cardCode：卡号*/

        @Override
        public void onReceiveCardCode(String cardCode) {

        }

    }
}
