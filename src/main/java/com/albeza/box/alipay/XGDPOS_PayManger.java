/*
 * Adapts a card-reader SDK, obtained from APIProxy, to the PayManger contract: Bluetooth
 * connection, device-info lookup, sign-up, card reading, encrypted MAC requests and teardown. Each
 * request goes out through posInterface and returns nothing itself; results arrive later on the
 * inner CallBackPos listener, which reports them through callback(...) with SwipeConfig codes. One
 * shared instance is kept per device name, and the constructor runs init so posInterface is ready
 * before any other call. Card data collected in onReceiveCardInfo is stored in cardInfo and is
 * extended and reported again when an encrypted MAC arrives.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.synerio.yllib.APIProxy;
import com.synerio.yllib.api.ICallBackPosListener;
import com.synerio.yllib.api.RequestXGDPosInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XGDPOS_PayManger extends PayManger {
    /**
     * Shared instance, replaced whenever getInstance is asked for a different device name and
     * cleared by destroy.
     */
    private volatile static XGDPOS_PayManger instance;
    protected static long startTime;
    /**
     * Device name the current instance was built for; getInstance compares against it.
     */
    static String tempRecordDeviceName="";
    private RequestXGDPosInterface posInterface;
    private ICallBackPosListener callBackPos;
    boolean isIC = false;
    String strMoney = "100";
    private boolean isSign = false;
    private int intTimeOut = 3000;
    private String  tempBlueName;
    private String tempKsn;
    /**
     * Built fresh on each card read and reused by onReceiveMacDataEnc; null until the first card
     * read completes.
     */
    Map<String ,String> cardInfo;
    String tradeTime, strMd5;
    private String deviceName;

    private XGDPOS_PayManger(String deviceName) {
        this.deviceName = deviceName;
        mContext = CustomApplcation.getInstance();
       init();
    }

    public static XGDPOS_PayManger getInstance(String tempDeviceName) {

        // A new instance is built when none exists or when the name differs from the recorded one;
        // for example, getInstance("A") then getInstance("B") replaces the A instance, and a later
        // getInstance("A") builds again. A null name throws NullPointerException at equals.
        if (instance == null||!tempDeviceName.equals(tempRecordDeviceName)) {
            synchronized (XGDPOS_PayManger.class) {
                tempRecordDeviceName = tempDeviceName;
                // The replaced instance is not destroyed here; the new one gets its own
                // posInterface through init in the constructor.
                instance = new XGDPOS_PayManger(tempDeviceName);
            }
        }
        return instance;
    }



    @Override
    public void init() {
        // The null check means repeated init calls on one instance reuse the existing SDK
        // interface; the listener is attached before initSDK runs.
        if(posInterface==null) {
            posInterface = APIProxy.getXGDPosInterface();
            callBackPos = new CallBackPos();
            posInterface.setCallBack(callBackPos);
            posInterface.initSDK(mContext);
            printLog("初始新国都设备");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }


    /**
     * 获取设备信息SN
     */
    @Override
    public void getSKN() {
        printLog("获取SKN");
        try {
            // The chip code and terminal number come back asynchronously in onReceiveDeviceInfo;
            // only an exception thrown while sending is reported here, as device_error.
            posInterface.requestDeviceInfo(3000);
        }catch (Exception e){
            callback(SwipeConfig.device_error, "获取设备信息异常");
        }
    }

    /**
     * 请求签到
     */
    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
        printLog("请求签到");
        // Only the chip code, encrypted data and timeout reach the SDK; intPosType and intKeyIndex
        // are ignored. The result arrives in onReceiveSignUp.
        posInterface.requestPosSignUp(strChipCode,strEncData,intTimeOut );
    }

    @Override
    public void connectionDevice(Object object, String merchantNo) {
        final BluetoothDevice bluetooth = (BluetoothDevice) object;
         tempBlueName = bluetooth.getName();
        // A device with a null or empty name is not opened, and no callback is sent, only a log
        // line.
        if (tempBlueName != null &&tempBlueName.length() > 0) {
            printLog("蓝牙设备连接");
            // Opening runs on a new thread so the caller is not blocked; success or failure comes
            // back through onReceiveOpenDevice, and an exception from the request becomes
            // device_error.
            new Thread() {
                @Override
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        posInterface.requestOpenDevice(0, bluetooth.getAddress(), 3000);
                    }catch (Exception e){
                        callback(SwipeConfig.device_error, "打开设备异常");
                    }

                }
            }.start();

        }else{
            printLog("没有蓝牙设备，连接失败");
        }
    }



    @Override
    public void stopConnectionDevice() {
        if(posInterface!=null ) {
			printLog("请求断开蓝牙设备连接");
			posInterface.requestCloseDevice();

        }
    }

    @Override
    public void cancelswiperCard() {

        if(posInterface!=null ) {
			printLog("取消刷卡");
			posInterface.requestResetPos();

        }
    }

    @Override
    public void destroy() {
        callBackPos = null;
        // There is no null check here, so destroy must be called at most once per instance; a
        // second call throws NullPointerException.
        posInterface.requestCloseDevice();
        posInterface.unInitSDK();
        posInterface = null;
        // Clearing the shared instance makes the next getInstance build a new one even for the
        // same device name.
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void swiperCard(HashMap<String, String> data) {
        // The md5 value is stored before the connection check, so it is kept even when no device
        // is connected.
        strMd5 = data.get("md5");
        if (deviceConnected) {
            // Timestamp of 12 digits, two each for year, month, day, hour, minute and second.
            String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
            printLog("启动刷卡");
            try {
                // The amount is converted with MoneyTools.changeY2F before being passed; the card
                // result arrives later in onReceiveCardInfo or onReceiveError.
                posInterface.checkCard(0, MoneyTools.changeY2F(data.get("money")), time, (byte) 0);
            }catch (Exception e){
                callback(SwipeConfig.device_error, "刷卡异常");
            }
        }else{
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
        }
    }



    /**
     * Turns each SDK event into a log line and, for most events, a callback code; it writes the
     * outer fields tempKsn, isSign, cardInfo and tradeTime.
     */
    class CallBackPos implements ICallBackPosListener{

        //打开设备
        @Override
        public void onReceiveOpenDevice(boolean blnIsOpenSuc) {
            if(blnIsOpenSuc) {
                printLog("打开设备成功");
                callback(SwipeConfig.open_device_ok,"打开设备成功");
                printLog("SwipeConfig.open_device_ok, 打开设备成功");
            }else {
                printLog("打开设备失败");
                callback(SwipeConfig.device_error,"打开设备失败");
            }
        }


        //获取设备信息
        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {

            printLog("安全芯片卡号:" + strChipCode + " 终端号:" + strTerminalNum);
            tempKsn = strChipCode;
            // A null or empty chip code is reported as device_error instead of getksn.
            if (TextUtils.isEmpty(tempKsn)) {
                //获取信息错误
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {


                callback(SwipeConfig.getksn, strChipCode);
            }
        }

        //签到
        @Override
        public void onReceiveSignUp(boolean blnIsSignUpSuc) {

            if(blnIsSignUpSuc){

                printLog("签到成功");
                isSign= false;
                callback(SwipeConfig.connect_ok,null);
            }else{
                printLog("签到失败");
                 // On a failed sign-up the connection is closed first, then device_sign_fail is
                 // reported.
                 if(isDeviceConnected()){
                     stopConnectionDevice();
                 }
                callback(SwipeConfig.device_sign_fail,null);
            }
        }

        @Override
        public void onScannerResult(BluetoothDevice bluetoothDevice) {

        }

        //获取卡号
        @Override
        public void onReceiveCardCode(String strCardCode) {
            StringBuffer strbDisMsg=new StringBuffer()
                    .append("卡号：" + strCardCode );
            printLog("获取卡号");


        }

        //获取磁道信息
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum, String strPAN, String strValidDate, String strCardHolderName, String strCardSequence,String resultBytes) {
            StringBuffer strbDisMsg=new StringBuffer()
                    .append("strFormatID:"+strFormatID+"\n")
                    .append("安全芯片号："+strChipCode+"\n")
                    .append("终端号："+strTerminalNum+"\n")
                    .append("生成的随机数:"+strRandomNum+"\n")
                    .append("刷卡类型:"+strFormatID);

            printLog("onReceiveCardInfo="+strbDisMsg.toString());
            // A new map per read keeps values from a previous card from leaking into this one.
            cardInfo = new HashMap<>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strPAN);
            cardInfo.put("divNo", strChipCode);
            cardInfo.put("trackMsgOne", strEncTracks1);
            cardInfo.put("trackMsgTwo", strEncTracks2);
            cardInfo.put("trackMsgThree", strEncTracks3);
            // trackMsg carries the same encrypted track 2 data as trackMsgTwo.
            cardInfo.put("trackMsg", strEncTracks2);
            cardInfo.put("cardPwd", strEncPin);
            cardInfo.put("Div_random", strRandomNum);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            // A two-character sequence is left-padded to three, e.g. "01" becomes "001"; other
            // lengths pass unchanged, and a null sequence throws NullPointerException.
            if (strCardSequence.length() == 2) {
                strCardSequence = "0" + strCardSequence;
            }
            cardInfo.put("seq", strCardSequence);
            cardInfo.put("icMsg", resultBytes);
            // Format IDs "01", "02" and "03" map to track, ic and quickPass; any other ID leaves
            // readCardType and isICcard out of the map.
            if ("01".equals(strFormatID)) {//磁条卡
                cardInfo.put("readCardType", "track");
                cardInfo.put("isICcard", "No");
            } else if ("02".equals(strFormatID)) {//ic卡
                cardInfo.put("readCardType", "ic");
                cardInfo.put("isICcard", "Yes");
            } else if ("03".equals(strFormatID)) {//闪卡
                cardInfo.put("readCardType", "quickPass");
                cardInfo.put("isICcard", "Yes");
            }

        cardInfo.put("diviDevice", deviceName);

            String transNo =  TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();

            printLog( "DAY_YU 获取磁道信息 onReceiveCardInfo");
            printLog( "seimma 设备随机数：" + strRandomNum);


            cardInfo.put("newTransMacFlag","yes");
            // The card data is reported as soon as it is read, before any MAC has been requested.
            callback(SwipeConfig.swiper_ok, cardInfo);


            printLog("刷卡成功");
        }





        //获取加密的mac串
        @Override
        public void onReceiveMacDataEnc(String strEncMacData, String strRandomNum) {
            // Relies on onReceiveCardInfo having filled cardInfo first; the same map, now with
            // transMac, is reported as swiper_ok a second time.
            cardInfo.put("transMac", strEncMacData);
            cardInfo.put("newTransMacFlag","yes");
            callback(SwipeConfig.swiper_ok, cardInfo);
            printLog("刷卡成功");
        }


        @Override
        public void onReceiveUpdateParam(boolean blnIsUpdateOK) {
            printLog("onReceiveUpdateParam-->" + (blnIsUpdateOK ? "更新成功" : "更新失败"));
        }

        //获取二十一项。
        @Override
        public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceTwentyOneEntity) {
            // A null entity is ignored; the device details are only logged and never passed to
            // callback.
            if(deviceTwentyOneEntity!=null) {
                try {
                    printLog("TwentyOneInfo--> 设备信息：\n设备序列号：" + deviceTwentyOneEntity.getDeviceSerialNum()
                            + "\n设备类型:" + deviceTwentyOneEntity.getDeviceType()
                            + "\n设备模型：" + deviceTwentyOneEntity.getDeviceModel()
                            + "\n加密密文：" + deviceTwentyOneEntity.getDeviceEncryptNum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        //错误信息返回
        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            StringBuffer strbDisMsg=new StringBuffer()
                    .append("状态码:"+strStatusCode+"\n")
                    .append("交易类型:"+intTradeType+"\n")
                    .append("交易信息："+strMsgInfo);
            // Every SDK error, whatever its status code or trade type, is reported as device_error
            // with the SDK's message text.
            callback(SwipeConfig.device_error, strMsgInfo);
            printLog("刷卡错误:" + strbDisMsg.toString()+"--strMsgInfo-->"+strMsgInfo);
        }

    }

    public void requestMacDataEnc(String random,String macData,int intTimeOut) {
        printLog("md之前数据：" + macData);
        // The MAC input is hashed with Md5.encode and the hex result is turned into bytes before
        // being sent to the reader.
        String   md5  =  Md5.encode(macData);
        printLog("md之后数据：" + md5);
        HexAscByteUtil.hexStr2ByteArr(random);
        byte[] bytArrMacData = HexAscByteUtil.hexStr2ByteArr(md5);
        // The encrypted MAC comes back asynchronously in onReceiveMacDataEnc.
        posInterface.requestMacDataEnc(bytArrMacData, intTimeOut);


    }

    /**
     * These overrides do nothing and send no callback.
     */
    @Override
    public void getMacPin(Map<String, String> stringStringHashMap) {

    }


    @Override
    public void requestPosSignUpYinSheng(Map<String, String> stringStringHashMap) {

    }

    @Override
    public void showQRCode(String total, String sn) {

    }

}
