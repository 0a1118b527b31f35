/*
 * Wraps a Bluetooth card-reader SDK manager behind the PayManger interface. A singleton, tied to
 * one device name, creates the SDK manager and registers CallBackPos as its listener along with a
 * broadcast receiver. Public methods issue commands (connect, read terminal info, start a swipe,
 * import a work key, cancel, disconnect), and results arrive later in CallBackPos, which turns SDK
 * codes and JSON into callback(...) events. methodFlag records the last command so that errors
 * raised during sign-up are reported differently. strMd5, stored by swiperCard, is read later by
 * onDidPurchaseDone to build the transaction MAC, so a swipe must be started before its purchase
 * result is handled.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.torbezo.blxswipersdk.BlxBlueAndCardManage;
import com.torbezo.blxswipersdk.BlxBluelistener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ANFPOS_PayManger extends PayManger {

    /**
     * Single shared instance, replaced whenever getInstance is asked for a different device name.
     */
    private static volatile ANFPOS_PayManger instance;
    protected static long startTime;
    private BlxBluelistener callBackPos;

    private BlxBlueAndCardManage myManager;

    private String tempKsn;
    String strMd5;
    String tradeTime;
    private Map<String, String> cardInfo;

    boolean isIC = false;
    String strMoney = "100";
    private boolean isSign = false;
    private String tempBlueName;

    /**
     * Name of the most recently requested device; the constructor copies it into deviceName, so it
     * must be set before an instance is built.
     */
    static String tempRecordDeviceName = "";
    private String deviceName;

    private int intTimeOut = 3000;
    /**
     * Last command issued; onDidError reads it to choose between the sign-up failure event and the
     * general device error.
     */
    private String methodFlag = "";


    private static final int RESULT_CONNECT_SUCCESS = 0x1001;    //打开设备成功
    private static final int ERROR_CONNECT_FAILED = 0x1002;    //连接失败
    private static final int ERROR_CONNECTED_DEVICE = 0x1003;     //重复连接
    private static final int RESULT_DISCONNECT_SUCCESS = 0x1004;    //断开设备成功
    private static final int ERROR_DISCONNECT_FAILED = 0x1005;    //断开设备失败
    private static final int RESULT_DEVICE_DISCONNECT_SUCCESS = 0x1006;     //蓝牙设备断开连接
    private static final int ERROR_DEVICE_DIS = 0x1007;     //设备未连接
    private static final int ERROR_BONDED_FAILED = 0x1009;    //配对不成功
    private static final int RESULT_CHECKMAC_SUCCESS = 0x1011;    //mac校验成功
    private static final int ERROR_CHECKMAC_FAILED = 0x1010;    //校验mac失败
    private static final int ERROR_DEVICE_ADDRESS_NULL = 0x1012;  //设备地址错误
    private static final int EERROR_TIME_OUT = 0x2000;            //超时


    private static final int CARD_SUCCESS = 0x9000;                 //交易成功
    private static final int BLX_IMPORT_MAIN_KEY_SUCCESS = 0x9001;        //导入主密钥成功
    private static final int BLX_IMPORT_WORK_KEY_SUCCESS = 0x9002;        //导入工作密钥成功
    /*
     *
     * ----------------
     *     设备相关的
     * ----------------
     */

    private static final int ERROR_PARA_Len_ERROR = 0x3000;       //长度错误
    private static final int ERROR_GET_CARD_STATUS = 0x6e05;      //获取卡数据失败
    private static final int SWIPER_TIMEOUT = 0x6e03;             //等待刷卡或插卡超时
    private static final int ERROR_DEVICE_BUSY = 0x1008;          //设备被占用
    private static final int ICCARD_INTERFACE_EXIST = 0x6e08;     //不允许降级使用，请插卡

    private final static int BLX_SWIPER_CARD_TYPE_FJ = 0x5000;        //识别卡类型
    private final static int BLX_SWIPER_CARD_TYPE_IC = 0x5001;        // 检测到IC卡
    private final static int BLX_SWIPER_CARD_TYPE_MC = 0x5002;        //检测到磁条卡

    private static final int BLX_SWIPER_GET_CARD_INFO = 0x5003;    //获取卡片信息
    private static final int BLX_SWIPER_SEND_SWIPER_INFO = 0x5004;    //发送刷卡信息
    private static final int BLX_SWIPER_FAILED = 0x5005;    //交易失败
    private static final int BLX_SWIPER_DATA_ERROR = 0x5006;    //交易数据格式错误

    private ANFPOS_PayManger() {
        mContext = CustomApplcation.getInstance();
        deviceName = tempRecordDeviceName;
        init();
    }

    public static ANFPOS_PayManger getInstance(String deviceNames) {
        // deviceNames must not be null because equals is called on it. A new instance is built
        // when none exists or the name differs: asking for "G30" after "ANF_01" replaces the
        // instance, while asking for "ANF_01" again returns the existing one.
        if (instance == null || !deviceNames.equals(tempRecordDeviceName)) {
            synchronized (ANFPOS_PayManger.class) {
                // Stored before construction because the constructor reads this static field.
                tempRecordDeviceName = deviceNames;
                instance = new ANFPOS_PayManger();
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // The null check lets init run repeatedly without registering twice; after destroy clears
        // myManager, a later init builds and registers a fresh manager.
        if (myManager == null) {
            myManager = BlxBlueAndCardManage.getInstanceManager();
            callBackPos = new CallBackPos();
            // Registering the listener is what routes every asynchronous SDK result into
            // CallBackPos.
            myManager.addInterfaceManager(callBackPos);
            myManager.registerBroadcastReceiver(mContext);//注册广播
            printLog("初始ANFPOS设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    /*
     * 获取设备信息
     * 必须连接设备后可用
     */
    @Override
    public void getSKN() {
        printLog("获取SKN");
        methodFlag = "getSKN";
        if (myManager != null) {
            // The terminal number is not returned here; it arrives later in onDidGetTerminalInfo.
            myManager.getTerminalInfo();
        } else {
            callback(SwipeConfig.device_error, deviceName + "获取机具号失败");
        }
    }

    /*
     * 连接pos
     * */
    @Override
    public void connectionDevice(Object device, String mchntNo) {
        // The caller must pass a BluetoothDevice, otherwise the cast throws ClassCastException.
        BluetoothDevice mDevice = (BluetoothDevice) device;
        tempBlueName = mDevice.getName();
        // Devices with a null or empty name are rejected before any connection attempt.
        if (tempBlueName != null && tempBlueName.length() > 0) {
            printLog("蓝牙设备连接");
            if (myManager != null) {
                // The connection outcome is reported asynchronously through onGetConnectedRes.
                myManager.connectDevice(mDevice.getAddress(), 30);
            } else {
                callback(SwipeConfig.device_error, "连接设备异常");
            }
        } else {
            callback(SwipeConfig.device_error, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        }
    }

    /*
     * 断开pos的连接
     * */
    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        if (myManager != null) {
            myManager.disconnectDevice();
        }
        printLog(" stopConnectionDevice");
    }

    /*
     * 取消刷卡
     * */
    @Override
    public void cancelswiperCard() {
        printLog("取消刷卡");
        if (myManager != null) {
            myManager.cancelSwiper();
        }
        printLog(" cancelswiperCard");
    }

    /*
     * 开始刷卡
     * 刷卡成功后回传卡片信息。
     * */
    @Override
    public void swiperCard(HashMap<String, String> map) {
        methodFlag = "swiperCard";
        // Saved for later use as part of the MAC input in onDidPurchaseDone.
        strMd5 = map.get("md5");
        StringChange.randomByte(3);
        if (deviceConnected) {
            if (myManager != null) {
                // The device name chooses the last startSwiper flag: false for "ANF_01", true for
                // "G30" and "AF60", the same models from which onDidPurchaseDone reads a pinBlock;
                // any other name is refused with an unsupported-device event.
                if ("ANF_01".equals(deviceName)) {
                    myManager.startSwiper(MoneyTools.string2BigDecimal(map.get("money")), TimeUtil
                            .getCurrentTime("yyMMddHHmmss"), false, false);
                } else if ("G30".equals(deviceName) || "AF60".equals(deviceName)) {

                    myManager.startSwiper(MoneyTools.string2BigDecimal(map.get("money")), TimeUtil
                            .getCurrentTime("yyMMddHHmmss"), false, true);
                } else {
                    callback(15, deviceName + "暂不支持此设备");
                }
            } else {
                callback(SwipeConfig.no_device, deviceName + mContext.getString(R.string.no_device));
            }
        } else {
            callback(SwipeConfig.no_device, deviceName + mContext.getString(R.string.no_device));
        }
    }

    /*
     * 销毁pos
     * */
    @Override
    public void destroy() {
        // Disconnects before the receiver is unregistered, while the manager is still usable.
        if (myManager != null) {
            myManager.disconnectDevice();
            myManager.unRegisterBroadcastReceiver(); //取消监听
        }
        methodFlag = "";
        callBackPos = null;
        // With the manager cleared, later commands fall into their null branches until init runs
        // again.
        myManager = null;
        printLog("销毁刷卡对象");
    }

    /*
     * 签到
     * */
    @Override
    public void requestPosSignUp(int intType, int intSign, String smechno, String mKey, int intTimeOut) {
        printLog("requestPosSignUp 更新工作密钥---进行签到!");
        methodFlag = "requestPosSignUp";
        // The key string must be exactly 120 characters, split into three 40-character parts:
        // characters 0–39 are the key, 40–79 the check value and 80–119 the pin key.
        if (TextUtils.isEmpty(mKey) || mKey.length() != 120) {
            printLog("------------------------写入密钥----no--------------------");
            callback(SwipeConfig.device_sign_fail, "");
        } else {
            printLog("------------------------写入密钥----yes--------------------");
            String key = mKey.substring(0, 40);
            String checkValue = mKey.substring(40, 80);
            String pinkey = mKey.substring(80);
            if (myManager != null) {
                // The arguments go in the order key, pinkey, checkValue, not in string order.
                // Success comes back as BLX_IMPORT_WORK_KEY_SUCCESS in onDidResponse; failure goes
                // to onDidError while methodFlag is "requestPosSignUp".
                myManager.importWorkKeyChiper(key, pinkey, checkValue);
            } else {
                callback(SwipeConfig.device_sign_fail, "");
            }
        }
    }



    /*
     * mac加密
     * */
    @Override
    public void getMacPin(Map<String, String> map) {

    }

    /*
     * 银生宝 签到
     * */
    @Override
    public void requestPosSignUpYinSheng(Map<String,String> map){

    }

    /*
    * 显示二维码支付图片
    * */
    @Override
    public void showQRCode(String money, String codeUtl){

    }
    //=================================================
    //=================================================

    class CallBackPos implements BlxBluelistener {

        /**
         * 获取到机具参数
         *
         * @param id 当前机具号
         */
        @Override
        public void onDidGetTerminalInfo(byte[] id) {
            try {
                // The terminal number bytes are decoded as ASCII and stored through setKsn.
                tempKsn = new String(id, "ASCII");
                setKsn(tempKsn);
                printLog(" 返回设备信息 onReturnDeviceInfo....tempKsn=" + tempKsn);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback(SwipeConfig.device_error, deviceName + "获取机具号错误");
            }
            // Runs after the try block, so the getksn event is raised whether or not decoding
            // succeeded.
            callback(SwipeConfig.getksn, tempKsn);
        }

        /**
         * 刷卡完成回调，返回卡片信息
         *
         * @param json 卡片信息
         */
        @Override
        public void onDidPurchaseDone(JSONObject json) {
            printLog(" 返回卡片信息 onDidPurchaseDone keys=" + json.names());
            // A fresh map per purchase, so fields from an earlier card cannot carry over.
            cardInfo = new HashMap<String, String>();
            try {
                // This local isIC hides the boolean field of the same name inside this method.
                String isIC = json.getString("isIC");  //卡类型,1磁条卡2是IC卡3是闪付
                tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
                cardInfo.put("cardNo", json.getString("cardNum"));       // 卡号
                cardInfo.put("divNo", json.getString("ksn"));             // 机具号--KSN
                cardInfo.put("trackMsgTwo", json.getString("track2"));   // 2磁道
                cardInfo.put("Div_random", json.getString("randomNum"));        //加密随机数
                cardInfo.put("diviDevice", deviceName);//设备
                cardInfo.put("transTime", tradeTime);//交易时间
                // The expiry date is kept only when validDate has exactly 6 characters, and only
                // its first four are stored, e.g. "123456" becomes "1234".
                if (!TextUtils.isEmpty(json.getString("validDate")) && json.getString("validDate")
                        .length() == 6) {
                    cardInfo.put("expiryDate", json.getString("validDate").substring(0, 4));//卡有效期
                }

                // The card type decides the extra fields: "1" is magnetic stripe, "2" contact
                // chip, "3" contactless; any other value reports an error and returns without a
                // swiper_ok event.
                if ("1".equals(isIC)) {//磁条
                    cardInfo.put("isICcard", "No");
                    cardInfo.put("readCardType", "track");
                } else if ("2".equals(isIC)) {//接触式IC卡chip
                    cardInfo.put("isICcard", "Yes");
                    cardInfo.put("readCardType", "ic");
                    // A leading "0" is prepended, e.g. a sequence of "01" is stored as "001".
                    cardInfo.put("seq", "0" + json.getString("cardSequence"));//IC卡序列号
                    cardInfo.put("icMsg", json.getString("icData"));       // IC卡数据元
                } else if ("3".equals(isIC)) {//非接触IC卡
                    cardInfo.put("isICcard", "Yes");
                    cardInfo.put("readCardType", "quickPass");
                    cardInfo.put("seq", "0" + json.getString("cardSequence"));//IC卡序列号
                    cardInfo.put("icMsg", json.getString("icData"));       // IC卡数据元
                } else {
                    callback(SwipeConfig.device_error, deviceName + "返回卡片信息有误");
                    return;
                }
                if ("G30".equals(deviceName) || "AF60".equals(deviceName)) {
                    cardInfo.put("cardPwd", json.getString("pinBlock"));   // 密码密文
                }
                // A 14-digit timestamp followed by StringChange.get4Random(); the same value is
                // used in the MAC input and returned as mbsSeqNo.
                String rand = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
                // Concatenates ksn, track2, the MD5 saved by swiperCard, the trade time and the
                // random value; if swiperCard never set strMd5, string concatenation inserts the
                // text "null".
                String macInput = json.getString("ksn") + json.getString("track2") + strMd5 + tradeTime + rand;
                cardInfo.put("transMac", Md5.encode(macInput));
                cardInfo.put("mbsSeqNo", rand);//随机生成唯一标识
                callback(SwipeConfig.swiper_ok, cardInfo);
            } catch (Exception e) {
                e.printStackTrace();
                callback(SwipeConfig.device_error, deviceName + "获取卡片信息异常");
            }
        }

        /**
         * 断开刷卡终端事件回调
         *
         * @param code 返回错误码
         */
        @Override
        public void onGetDisconnectedRes(int code) {
        }

        /**
         * 连接刷卡终端事件回调
         *
         * @param code 返回错误码
         */
        @Override
        public void onGetConnectedRes(int code) {
            // Only RESULT_CONNECT_SUCCESS counts as opened; every other code is reported as a
            // failure.
            if (RESULT_CONNECT_SUCCESS == code) {
                callback(SwipeConfig.open_device_ok, "打开设备成功");
            } else {
                callback(SwipeConfig.device_error, "ANF_01打开设备失败");
            }
        }

        /*
         *取消回调
         * */
        @Override
        public void onDidCancelSwiper(boolean isCancel) {
            // A false flag produces no event at all.
            if (isCancel) {
                callback(SwipeConfig.device_error, deviceName + "用户取消刷卡");
            }
        }

        /**
         * 无序列号过程返回的mac值
         *
         * @param mac mac值
         */
        @Override
        public void onGetCalcuMacRes(byte[] mac) {
        }

        /**
         * 获取到mac校验的结果
         *
         * @param result 校验结果
         */
        @Override
        public void onDidCheckMacRes(int result) {
        }

        /**
         * 获取到周围的蓝牙设备列表
         *
         * @param devices 设备列表
         */
        @Override
        public void onFindDevice(Map<String, String> devices) {
        }

        /**
         * 获取到当前蓝牙的状态
         */
        @Override
        public void onGetBtState(int state) {
        }

        /**
         * 错误回调
         */
        @Override
        public void onDidError(int code) {
            // During sign-up the device is disconnected if connected and device_sign_fail is
            // raised; after any other command a plain device_error is raised. Both messages join
            // the device name with the text from showErrMsg.
            if ("requestPosSignUp".equals(methodFlag)) {
                printLog("签到失败");
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(SwipeConfig.device_sign_fail, deviceName + showErrMsg(code));
            } else {
                callback(SwipeConfig.device_error, deviceName + showErrMsg(code));
            }
        }

        /**
         * 设备响应回调
         */
        @Override
        public void onDidResponse(int code) {
            printLog("onDidResponse=" + code);
            // Main-key success is ignored; work-key success completes sign-up and is reported as
            // connect_ok with no payload.
            if (BLX_IMPORT_MAIN_KEY_SUCCESS == code) {
                // 导入主密钥成功，不做处理
            } else if (BLX_IMPORT_WORK_KEY_SUCCESS == code) {
                printLog("签到成功");
                callback(SwipeConfig.connect_ok, null);
            } else if (BLX_SWIPER_CARD_TYPE_FJ == code) {
                // The three card-type detection codes all produce the same progress message.
                callback(SwipeConfig.swiper_ing, "识别卡类型");
            } else if (BLX_SWIPER_CARD_TYPE_IC == code) {
                callback(SwipeConfig.swiper_ing, "识别卡类型");
            } else if (BLX_SWIPER_CARD_TYPE_MC == code) {
                callback(SwipeConfig.swiper_ing, "识别卡类型");
            } else if (BLX_SWIPER_GET_CARD_INFO == code) {
                callback(SwipeConfig.swiper_ing, "获取卡片信息");
            } else if (BLX_SWIPER_SEND_SWIPER_INFO == code) {
                callback(SwipeConfig.swiper_ing, "马上就好..");
            } else if (ICCARD_INTERFACE_EXIST == code) {
                callback(SwipeConfig.device_error, "请插卡使用");//不允许降级使用，请插卡
            } else {
                // Unlisted codes are shown in decimal, unlike showErrMsg's hex, e.g.
                // BLX_SWIPER_FAILED (0x5005) appears here as "错误(20485)".
                callback(SwipeConfig.device_error, tempRecordDeviceName + "错误(" + code + ")");
            }
        }
    }

    /*
     * 错误码
     * */
    private String showErrMsg(int errcode) {
        // Turns SDK error codes into user-facing text for onDidError; the result is always
        // non-empty because the default branch also fills it.
        String errmsg = "";

        switch (errcode) {
            case EERROR_TIME_OUT:
                errmsg = "超时";
                break;
            case ERROR_CONNECT_FAILED:
                errmsg = "连接设备失败";
                break;
            case ERROR_CONNECTED_DEVICE:
                errmsg = "重复连接设备";
                break;
            case ERROR_DEVICE_DIS:
                errmsg = "设备未连接";
                break;
            case ERROR_DEVICE_BUSY:
                errmsg = "刷卡器设备正在使用中，请稍候重试";
                break;
            case ERROR_BONDED_FAILED:
                errmsg = "与刷卡器配对不成功";
                break;
            case ERROR_CHECKMAC_FAILED:
                errmsg = "校验错误";
                break;
            case ERROR_DEVICE_ADDRESS_NULL:
                errmsg = "设备地址错误";
                break;

            //交易返回的错误的提示信息
            case ERROR_PARA_Len_ERROR:// 3000
                errmsg = "输入的数据长度错误";
                break;

            case ERROR_GET_CARD_STATUS:// 6e05
                errmsg = "获取卡数据失败";
                break;
            case SWIPER_TIMEOUT:// 6e03
                errmsg = "等待刷卡或插卡超时";
                break;
            case BLX_SWIPER_FAILED:
                errmsg = "交易失败";
                break;
            case BLX_SWIPER_DATA_ERROR:
                errmsg = "交易数据格式错误";
                break;

            case ICCARD_INTERFACE_EXIST:// 6e08
                errmsg = "不允许降级使用，请插卡";
                break;

            default:
                // Unknown codes are shown as lowercase hex, e.g. 0x6e04 gives "错误6e04".
                errmsg = "错误" + Integer.toHexString(errcode);
                break;
        }
        return errmsg;
    }
}
