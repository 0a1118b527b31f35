/*
 * Drives a Bluetooth card reader through the SDK's RequestPos controller and turns its
 * asynchronous answers into payment events. The constructor runs init, which gets the controller
 * and registers the inner CallBackPos listener, so that listener is in place before any request is
 * sent. Most request methods (open, device info, card check, sign-up, MAC, cancel, close) run the
 * SDK call on a new thread. Any exception there is reported as device_error. Results come back
 * through CallBackPos, which reports them with callback and SwipeConfig codes. onReceiveCardInfo
 * fills cardInfo, and onReceiveMacDataEnc later adds to that same map.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.elvotro.android.lib.Logger;
import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.jaltevo.pos.ICallBackPosInteface;
import com.jaltevo.pos.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ELVOTRO_M7_PayManager extends PayManger {

    /**
     * The one cached manager; getInstance replaces it when a different device name is asked for,
     * and destroy clears it.
     */
    private static volatile ELVOTRO_M7_PayManager instance;
    protected static long startTime;
    private RequestPos requestPos = null;
    private ICallBackPosInteface posInterface = null;
    private String tradeTime;

    /**
     * The device name the cached instance was built for; getInstance compares against it to decide
     * whether to rebuild.
     */
    static String tempRecordDeviceName = "";

    private boolean isIC = false;
    private String strMoney = "100";
    private String strMd5;
    private String tempBlueName;
    private String tempKsn;
    private String deviceName;

    private boolean isSign = false;

    /**
     * Rebuilt on each card read and sent with swiper_ok; onReceiveMacDataEnc writes transMac into
     * whichever map the last read left here.
     */
    private Map<String, String> cardInfo;

    private int intTimeOut = 3000;

    /**
     * Takes its context from the application object and calls init at once, so the controller and
     * listener are registered before any caller can issue a request.
     */
    private ELVOTRO_M7_PayManager(String deviceName) {
        this.deviceName = deviceName;
        this.mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * Returns the cached manager unless there is none or the name differs from the last one. For
     * example, if the cache holds "A" and "B" is asked for, a new manager for "B" is built and "B"
     * is recorded. deviceName must not be null, since equals is called on it.
     */
    public static ELVOTRO_M7_PayManager getInstance(String deviceName) {
        if (instance == null||!deviceName.equals(tempRecordDeviceName)) {

            synchronized (ELVOTRO_M7_PayManager.class) {
                tempRecordDeviceName = deviceName;
                instance = new ELVOTRO_M7_PayManager(deviceName);
            }
        }
        return instance;
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    @Override
    public void getSKN() {
        printLog("获取SKN");
        //获取设备信息
        new Thread() {
            @Override
            public void run() {
                try {
                    requestPos.requestDeviceInfo(10);
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "获取设备信息异常");
                }
            }
        }.start();
    }

    @Override
    public void init() {
        printLog("初始艾创M7都设备");
        if (requestPos == null) {
            //激活SDK
            requestPos = RequestPos.getControllerInstance(mContext);
            if (posInterface == null) {
                posInterface = new CallBackPos();
            }
            requestPos.setCallBack(posInterface);

            //设置debug模式
            Logger.getInstance(mContext.getClass()).setDebug(false);
        }
    }

    @Override
    public void connectionDevice(Object devices, String strDeviceName) {
        final BluetoothDevice bluetooth = (BluetoothDevice) devices;
        tempBlueName = bluetooth.getName();
        if (tempBlueName != null && tempBlueName.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    printLog("蓝牙设备连接--> " + String.valueOf(requestPos));
                    //打开读卡
                    try {
                        requestPos.requestOpenDevice(1, bluetooth.getAddress(), 10);
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();
        } else {
            printLog("没有蓝牙设备，连接失败");
        }
    }

    @Override
    public void stopConnectionDevice() {
        if (posInterface != null) {
            printLog("请求断开蓝牙设备连接");
            requestPos.requestCloseDevice();
        }
    }

    @Override
    public void cancelswiperCard() {
        if (requestPos != null) {
            printLog("取消刷卡");
            new Thread() {
                @Override
                public void run() {
                    try {
                        requestPos.emvStop();
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();
        }
    }


    @Override
    public void destroy() {
        // A local copy is needed because requestPos is set to null below, possibly before the
        // thread runs, and the close must still reach the old controller.
        final RequestPos pos = requestPos;
        new Thread() {
            @Override
            public void run() {
                try {
                    pos.requestCloseDevice();
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "打开设备异常");
                }
            }
        }.start();
        posInterface = null;
        requestPos = null;
        // With instance cleared, the next getInstance call builds a fresh manager even for the
        // same device name.
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void swiperCard(final HashMap<String, String> map) {
        strMd5 = map.get("md5");

        if (deviceConnected) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            String dateStr = sdf.format(new Date());
            printLog("启动刷卡");

            new Thread() {
                @Override
                public void run() {
                    try {
                        String orderNo = "123";
                        requestPos.checkCard(1, orderNo.getBytes(), MoneyTools.changeY2F(map.get("money")), "30", (byte) 0);
                    } catch (Exception e) {
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }
                }
            }.start();
        } else {
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
        }
    }

    /**
     * 通知控制器，要计算mac 的数据
     *
     * @param random 随机数据
     * @param macData 要计算mac的数据
     * @param intTimeOut 超时时间
     */
    public void requestMacDataEnc(String random, String macData, final int intTimeOut) {
        printLog("md之前数据");
        String md5 = Md5.encode(macData);
        printLog("md之后数据："+md5);
        final byte[] randomBytes = HexAscByteUtil.hexStr2ByteArr(random);
        final byte[] macDataBytes = HexAscByteUtil.hexStr2ByteArr(md5);
        new Thread() {
            @Override
            public void run() {
                try {
                    requestPos.requestMacDataEnc(randomBytes, macDataBytes, intTimeOut);
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "打开设备异常");
                }
            }
        }.start();

    }

    @Override
    public void getMacPin(Map<String, String> map) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> map) {}

    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, final String strChipCode, final String strEncData,
            final int intTimeOut) {
        printLog("请求签到");
        new Thread() {
            @Override
            public void run() {
                try {
                    requestPos.requestPosSignUp(strChipCode, strEncData, intTimeOut);
                } catch (Exception e) {
                    callback(SwipeConfig.device_error, "打开设备异常");
                }
            }
        }.start();

    }

    @Override
    public void showQRCode(String type, String content) {

    }

    /**
     * SDK listener whose handlers map device events to callback codes. Handlers with empty bodies
     * mean the SDK event is dropped.
     */
    class CallBackPos implements ICallBackPosInteface {
        @Override
        public void onReceiveEMVStartResult(String cardIdType, String trackInfo, String cardId,
                String cardMagTrack1CypherClean, String cardMagTrack2CypherClean, String cardMagTrack1Num,
                String cardMagTrack2RealLen, String cardMagTrackRSA) {
        }

        @Override
        public void onReceiveEMVOnlineDataProcessResult(String resultBytes, String strScriptResult) {
        }

        @Override
        public void onReceiveOpenDevice(boolean blnIsOpenSuc) {

            if (blnIsOpenSuc) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok, "打开设备成功");
                printLog("SwipeConfig.open_device_ok, 打开设备成功");

            } else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
            }
        }

        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            tempKsn = strChipCode;
            // TextUtils.isEmpty treats null and "" alike, so either is reported as device_error
            // rather than getksn. The value is still stored in tempKsn first.
            if (TextUtils.isEmpty(tempKsn)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {
                callback(SwipeConfig.getksn, strChipCode);
            }
        }

        @Override
        public void onReceiveSignUp(boolean blnIsSignUpSuc) {
            // On success, isSign is reset and connect_ok is sent. On failure, an open connection
            // is closed before device_sign_fail is sent, so listeners see the failure after the
            // close request.
            if (blnIsSignUpSuc) {
                printLog("签到成功");
                isSign = false;
                callback(SwipeConfig.connect_ok, null);
            } else {
                printLog("签到失败");
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(SwipeConfig.device_sign_fail, null);
            }
        }

        @Override
        public void onReceiveUpdateParam(boolean blnIsUpdateOK) {
            printLog("onReceiveUpdateParam-->" + (blnIsUpdateOK ? "更新成功" : "更新失败"));
        }

        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum,
                String strPAN, String strValidDate, String strCardHolderName, String strCardSequence, String resultBytes) {
            // Built but not logged; only the format ID is written to the log.
            StringBuffer szTemp = new StringBuffer();
            szTemp.append("strFormatID:").append(strFormatID + "\n");
            szTemp.append("安全芯片号：").append(strChipCode + "\n");
            szTemp.append("终端号：").append(strTerminalNum + "\n");
            szTemp.append("加密的一磁道数据：").append(strEncTracks1 + "\n");
            szTemp.append("加密的二磁道数据：").append(strEncTracks2 + "\n");
            szTemp.append("加密的三磁道数据:").append(strEncTracks3 + "\n");
            szTemp.append("加密的pin：").append(strEncPin + "\n");
            szTemp.append("生成的随机数:").append(strRandomNum + "\n");
            szTemp.append("卡号：").append(strPAN + "\n");
            szTemp.append("卡片有效期:").append(strValidDate + "\n");
            szTemp.append("持卡人姓名:").append(strCardHolderName + "\n");
            szTemp.append("刷卡类型:").append(strFormatID);

            printLog("onReceiveCardInfo=" + strFormatID);
            // A new map per read keeps fields from an earlier card out of this result.
            cardInfo = new HashMap<String, String>();
            // Gives a 12-digit local timestamp such as "yyMMddHHmmss" for transTime.
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            // trackMsg carries the same encrypted track-two data as trackMsgTwo.
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("Div_random", strRandomNum);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            // A two-character sequence is left-padded to three, so "01" becomes "001"; other
            // lengths pass unchanged. A null sequence throws here.
            if(strCardSequence.length()==2){
                strCardSequence="0"+strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);// 卡序列
            cardInfo.put("icMsg",resultBytes);
            // Format "01" is treated as magnetic stripe, "02" as contact IC and "03" as quick
            // pass. Any other ID leaves readCardType and isICcard absent from the map.
            if ("01".equals(strFormatID)) {
                cardInfo.put("readCardType", "track");
                cardInfo.put("isICcard", "No");
            } else if ("02".equals(strFormatID)) {
                cardInfo.put("readCardType", "ic");
                cardInfo.put("isICcard", "Yes");
            } else if ("03".equals(strFormatID)) {
                cardInfo.put("readCardType", "quickPass");
                cardInfo.put("isICcard", "Yes");
            }
            cardInfo.put("diviDevice", deviceName);
            String orderNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
            printLog("dev_one 获取磁道信息 onReceiveCardInfo");
            printLog("dev_two 设备随机数：" + strRandomNum);

            // The flag is set and swiper_ok is sent right away, so listeners get the card data
            // before any MAC exists.
            cardInfo.put("newTransMacFlag", "yes");

            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag", "yes");
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onSendAPDU(String strApdu) {

        }

        @Override
        public void onReceiveCardCode(String strCardCode) {
            StringBuffer szTemp = new StringBuffer();
            szTemp.append("卡号：").append(strCardCode);
            printLog("卡号");
        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer szTemp = new StringBuffer();
            szTemp.append("状态码:").append(strStatusCode + "\n");
            szTemp.append("交易类型:").append(intTradeType + "\n");
            szTemp.append("交易信息：").append(strMsgInfo);
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + szTemp.toString() + "--strMsgInfo-->" + strMsgInfo);

        }

        @Override
        public void onResetCard(boolean binIsCard) {

        }

        @Override
        public void onReceivePrintOver(boolean blnIsPrintOver) {

        }

        @Override
        public void onReceiveCloseDevice(boolean binIsCloseDevice) {

        }

        @Override
        public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceTwentyOne) {
            // Only logs the device fields; an exception while reading them is printed and not
            // reported through callback.
            if (deviceTwentyOne != null) {
                try {
                    StringBuffer szTemp = new StringBuffer();
                    szTemp.append("设备序列号：").append(deviceTwentyOne.getDeviceSerialNum() + "\n");
                    szTemp.append("设备类型:").append(deviceTwentyOne.getDeviceType() + "\n");
                    szTemp.append("设备模型：").append(deviceTwentyOne.getDeviceModel() + "\n");
                    szTemp.append("加密密文：").append(deviceTwentyOne.getDeviceEncryptNum());
                    printLog("TwentyOneInfo-->设备信息：\n" + szTemp.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
