/*
 * Drives a card-reader device over Bluetooth for payment: it connects, imports working keys at
 * sign-up, starts a swipe, and turns the device's asynchronous events into `callback` codes for
 * the `PayManger` caller. Each call goes to one shared `CDCSwiperController`, and results come
 * back on the inner `CallBackPos` listener rather than as return values. A sale runs in order:
 * `connectionDevice`, then sign-up, then `swiperCard`, then `onReturnCardInfo`. Depending on
 * `deviceName` and the request's `device_type`, that read is followed by a PIN-block request and
 * then a trade-number and MAC step before `swiper_ok` is reported. `cardInfo` and `mData` carry
 * state from one callback to the next.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.zaldalia.p27.lib.util.DcConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  长江S3赛福管理类
 */
public class CJS3_SaiFu_PayManger extends PayManger {
    /**
     * Single shared manager; it is replaced whenever a different device name is requested.
     */
    private static volatile CJS3_SaiFu_PayManger instance = null;
    /**
     * Listener handed to the controller in `init`; every device event comes back through it.
     */
    private DCSwiperControllerListener callBackPos;
    /**
     * Result map for the current card read. `onReturnCardInfo` creates it, and `onReturnPinBlock`,
     * `getMacPin` and `onGetTradeNo` add to it, so they rely on a read having happened first.
     */
    private Map<String, String> cardInfo;
    private CDCSwiperController cdcSwiperController;
    /**
     * The request passed to `swiperCard`; callbacks later read `money`, `device_type` and
     * `YSmerchantNo` from it.
     */
    private HashMap<String, String> mData;
    /**
     * Chooses the key layout at sign-up, the insert-card message, and whether a PIN block is
     * requested after a read; only "P27", "P84" and "WM31" are handled.
     */
    private String deviceName;
    /**
     * Device name of the current instance, compared on each `getInstance` call.
     */
    static String tempRecordDeviceName = "";


    /**
     * Reuses the instance only when the name matches the recorded one; any other name builds a new
     * manager, and with it a new controller. For example, "P27" and then "P84" yields two separate
     * managers.
     */
    public static CJS3_SaiFu_PayManger getInstance(String tempDeviceName) {
        if(instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
            synchronized (CJS3_SaiFu_PayManger.class) {
                tempRecordDeviceName = tempDeviceName;
                instance = new CJS3_SaiFu_PayManger(tempDeviceName);
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from `getInstance`; the application context must be set
     * before `init` builds the controller.
     */
    private CJS3_SaiFu_PayManger(String deviceName) {
        this.deviceName = deviceName;
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * Builds the controller only when it is null, so repeated calls keep the existing connection
     * object; after `destroy` the next `getInstance` makes a fresh one.
     */
    @Override
    public void init() {
        if (cdcSwiperController == null) {
            callBackPos = new CallBackPos();
            cdcSwiperController = new CDCSwiperController(mContext, callBackPos );
            DcConstant.isDebug = false;
            printLog("初始P27设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }


    /**
     * Runs on a new thread; the KSN arrives later through `onReturnDeviceInfo`, not from this
     * method.
     */
    @Override
    public void getSKN() {
        new Thread() {
            public void run() {
                printLog("获取SKN");
                cdcSwiperController.getDeviceInfo();
            }
        }.start();
    }

    /**
     * 签到
     *  strEncData 密钥
     */
    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
        // The key string must be exactly 120 characters; it is split into three 40-character
        // pieces: 0–40, 40–80 and 80–120.
        printLog("requestPosSignUp 更新工作密钥---进行签到!");
        // An empty or wrong-length key fails sign-up at once, without touching the device or the
        // connection.
        if (TextUtils.isEmpty(strEncData) || strEncData.length() != 120) {
            printLog("------------------------写入密钥----no--------------------");
            callback(SwipeConfig.device_sign_fail, "");
            return;
        }
        printLog("------------------------写入密钥----yes--------------------");
        boolean flag = false;
        String PINKey = strEncData.substring(0, 40);
        String MACKey = strEncData.substring(40, 80);
        String TDKey = strEncData.substring(80);
        cdcSwiperController.setChannelType(1);//设置通道类型
        // The keys imported differ by device: "P27" imports only the track key, while "P84" and
        // "WM31" import both the PIN key and the track key. Any other name leaves `flag` false, so
        // sign-up fails.
        if ("P27".equals(deviceName)) {
            flag = cdcSwiperController.importWorkingKey("", "", TDKey);//写入密钥
        }else if ("P84".equals(deviceName)) {
            flag = cdcSwiperController.importWorkingKey(PINKey,"",TDKey);//写入密钥
        }else if ("WM31".equals(deviceName)) {
            flag = cdcSwiperController.importWorkingKey(PINKey,"",TDKey);//写入密钥
        }

        // On failure an open connection is closed before `device_sign_fail` is reported, so the
        // caller must reconnect before retrying.
        if (flag) {
            printLog("签到成功");
            callback(SwipeConfig.connect_ok, null);
        } else {
            printLog("签到失败");
            if (isDeviceConnected()) {
                stopConnectionDevice();
            }
            callback(SwipeConfig.device_sign_fail, null);
        }
    }
    /**
     * 银盛签到
     */
    @Override
    public void requestPosSignUpYinSheng(Map<String, String> data) {
        // Expects a 76-character `strEncData`, split 38/38; for example, characters 0–38 become
        // the PIN key and 38–76 the track key.
        printLog("requestPosSignUpYinSheng 更新工作密钥---进行签到!");
        // A missing `strEncData` entry counts as empty here, so a null value fails sign-up rather
        // than reaching `length()`.
        if (TextUtils.isEmpty(data.get("strEncData")) || data.get("strEncData").length() != 76) {
            printLog("------------------------写入密钥----no--------------------");
            callback(SwipeConfig.device_sign_fail, "");
            return;
        }
        printLog("------------------------写入密钥----yes--------------------");
        boolean flag = false;
        String pinKey = data.get("strEncData").substring(0, 38);//PIN密钥
        String TDKey = data.get("strEncData").substring(38);//磁道密钥
        // Uses channel type 2 instead of 1 and passes the track key in the second argument
        // position. These are the only differences from `requestPosSignUp`, which keeps its third
        // position.
        cdcSwiperController.setChannelType(2);//设置通道类型
        flag = cdcSwiperController.importWorkingKey(pinKey,TDKey,"");//写入密钥

        if (flag) {
            printLog("签到成功");
            callback(SwipeConfig.connect_ok, null);
        } else {
            printLog("签到失败");
            if (isDeviceConnected()) {
                stopConnectionDevice();
            }
            callback(SwipeConfig.device_sign_fail, null);
        }
    }


    /**
     打开设备的方法
     */
    @Override
    public void connectionDevice(Object device, String merchantNo) {
        // Casts without checking, so the caller must pass a `BluetoothDevice`; `merchantNo` is not
        // used.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) device;
        // A device with no name is rejected before any connection attempt; success is reported
        // later by `onDeviceConnected`.
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
            callback(SwipeConfig.device_error, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            // Connects by MAC address, passing 20L to the controller.
            cdcSwiperController.connectDevice(bluetoothDevice.getAddress(), 20L);
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        cdcSwiperController.disconnectDevice();
    }


    @Override
    public void cancelswiperCard() {
        // Cancellation is asynchronous; the controller reports the outcome through its listener.
        cdcSwiperController.cancleTrans();
    }

    /**
     * 获取加密密码
     */
    private void getPinBlock() {
        // Guards against a controller cleared by `destroy`; the PIN block returns in
        // `onReturnPinBlock`.
        if (cdcSwiperController != null) {
            cdcSwiperController.getPinBlock(30);
        } else {
            callback(SwipeConfig.device_error, "device_error");
        }
    }

    @Override
    public void destroy() {
        // Clears only the references and does not disconnect, so call `stopConnectionDevice` first
        // if a link is open.
        cdcSwiperController = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    /**
     * 打开设备刷卡的方法
     * money金额
     */
    @Override
    public void swiperCard(HashMap<String, String> data) {
        // Stores the request before starting the swipe, because the card, PIN and trade-number
        // callbacks read `money` and `device_type` from `mData`.
        this.mData = data;
        StringChange.randomByte(3);
        // Relies on the inherited `deviceConnected` flag; without it, `no_device` is reported and
        // the reader is never started.
        if (deviceConnected) {
            cdcSwiperController.setSwiperParameters(1,new Integer(2));
            // The amount string goes to the device as given; the MAC step later converts the same
            // value with `MoneyTools.changeY2F`.
            cdcSwiperController.startSwiper(data.get("money"), 30l);
        } else {
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
        }
    }

    /**
     * 二维码展示
     * type 显示类型
     * content 显示内容
     */
    @Override
    public void showQRCode(String type,String content) {
        // Passes `content` before `type`, the opposite of this method's parameter order; the
        // result comes back in `onReceiveGenerateQRCode`.
        cdcSwiperController.showQRCode(content,type,60);
    }

    /**
     * 银盛加密密码
     */
    private String yinShengPinMac(String originStr) {
        // Encrypts synchronously on the controller and returns the device's output string.
        return cdcSwiperController.encryptPin(originStr);
    }

    /**
     * 交易的加密用户密码
     * dataMap 含明文密码cardPwd
     */
    @Override
    public void getMacPin(Map<String, String> dataMap) {

        // Replaces `cardPwd` with the encrypted form of the plain PIN, then asks for a trade
        // number so that `onGetTradeNo` can build the MAC. It needs `cardInfo` from an earlier
        // card read.
        cardInfo.put("cardPwd", yinShengPinMac(dataMap.get("cardPwd")));
        cdcSwiperController.getTradeNo(1);
    }

    /**
     * Turns controller events into `callback` codes; several events only log, and
     * `onReturnFindCardData`, `onReturnAPDUInfo`, `onReturnICState` and `onSetChannelType` do
     * nothing.
     */
    class CallBackPos implements DCSwiperControllerListener {
        /**
         * 等待插入刷卡器
         */
        @Override
        public void onWaitingForDevice() {
            printLog(" 等待插入刷卡器 设备未插入时启动刷卡器会得到这个事件通知  ");
        }

        @Override
        public void onReturnFindCardData(Map<String, String> map) {

        }

        /**
         * 找到设备返回设备列表
         */
        @Override
        public void onDeviceListRefresh(List<DcBleDevice> deviceList) {
            printLog(" 扫描到设备返回设备列表  ");
        }

        /**
         * 设备正在扫描
         */
        @Override
        public void onDeviceScanning() {
            printLog(" 扫描设备中 ");
        }

        /**
         * 设备扫描停止
         */
        @Override
        public void onDeviceScanStopped() {
            printLog(" 扫描结束 ");
        }

        /**
         * 刷卡超时
         */
        @Override
        public void onTimeout() {
            printLog(" 刷卡超时 ");
            // Reports the timeout with the literal code 9 rather than a `SwipeConfig` constant.
            callback(9, "刷卡超时");
        }

        /**
         * 出现错误
         */
        @Override
        public void onError(int errorCode) {
            printLog("出现错误 ---》  " + String.valueOf(errorCode));
            StringBuffer sb = new StringBuffer();
            sb.append("状态码:" + errorCode + "\n");

            String erro = "异常错误";
            // Codes 1002–1005 share one message; any code not listed keeps the generic "异常错误".
            // Every error ends as `device_error`.
            if (errorCode == 1002 || errorCode == 1003 ||
                    errorCode == 1004 || errorCode == 1005) {
                erro = "读卡号错误";
            } else if (errorCode == 1006) {
                erro = "请刷IC卡";
            }else if (errorCode == 1007) {
                erro = "设备正在通信中";
            }else if (errorCode == 1008) {
                erro = "卡操作错误";
            }else if (errorCode == 2000) {
                erro = "交易拒绝";
            }else if (errorCode == 2001) {
                erro = "服务不允许";
            }else if (errorCode == 2002) {
                erro = "交易异常";
            }else if (errorCode == 2003) {
                erro = "蓝牙没有打开";
            }

            callback(SwipeConfig.device_error, erro);
        }

        /**
         * 等待刷卡
         */
        @Override
        public void onWaitingForCardSwipe() {
            printLog("已经检测到刷卡器，进入等待刷卡或者其他指令状态  onWaitingForCardSwipe()");
            callback(SwipeConfig.swiper_ing, "马上就好..");
        }

        /**
         * 检测到IC卡
         */
        @Override
        public void onDetectedCard() {
            printLog(" ");
        }

        /**
         * 请插入IC卡，刷带磁条的IC卡时得到这个事件通知
         */
        @Override
        public void onNeedInsertICCard() {
            printLog(" 请插入IC卡，刷带磁条的IC卡时得到这个事件通知 ");
            // The message depends on the device name; for any other name no callback is sent at
            // all.
            if ("P27".equals(deviceName)) {
                callback(SwipeConfig.device_error, "请插卡交易");
            }else if ("P84".equals(deviceName)) {
                callback(SwipeConfig.device_error, "请插卡或拍卡交易");
            }else if ("WM31".equals(deviceName)) {
                callback(SwipeConfig.device_error, "请插卡或拍卡交易");
            }
        }

        /**
         * 刷卡中按下取消键
         */
        @Override
        public void onPressCancleKey() {
            callback(SwipeConfig.device_error, "取消刷卡");
        }

        /**
         * 打开设备
         */
        @Override
        public void onDeviceConnected() {
            printLog(" ");
            callback(SwipeConfig.open_device_ok, "打开设备成功");
        }

        /**
         * 设备连接失败
         */
        @Override
        public void onDeviceConnectedFailed() {
            printLog(" 设备连接失败 ");
            callback(SwipeConfig.device_error, "device_error");
        }

        /**
         * 设备断开连接
         */
        @Override
        public void onDeviceDisconnected() {
            printLog(" 设备断开连接 ");
            callback(SwipeConfig.device_error, "设备断开连接");
        }

        /**
         * 无接口功能
         */
        @Override
        public void onReturnAPDUInfo(Map<String, String> map) {
        }

        /**
         * 返回刷卡后的卡片信息
         */
        @Override
        public void onReturnCardInfo(Map<String, String> resCardInfo) {
            printLog(" 返回卡片信息 onReturnCardInfo....");
            // A fresh map for every read, so fields from an earlier card cannot leak into this
            // result.
            cardInfo = new HashMap<>();

            String icFlag = resCardInfo.get("ICCARDFLAG");
            printLog(" CardNumber present :" + !TextUtils.isEmpty(resCardInfo.get("CARDNUMBER")));
            printLog(" track2length :" + resCardInfo.get("TRACK2LENGTH"));
            printLog(" track2 present :" + !TextUtils.isEmpty(resCardInfo.get("TRACK2")));
            printLog(" track3length :" + resCardInfo.get("TRACK3LENGTH"));
            printLog(" track3 present :" + !TextUtils.isEmpty(resCardInfo.get("TRACK3")));
            printLog(" needpin :" + resCardInfo.get("NEEDPIN"));
            printLog(" expired :" + resCardInfo.get("EXPIRED"));
            printLog(" random :" + resCardInfo.get("RANDOM"));
            printLog(" icdata present :" + !TextUtils.isEmpty(resCardInfo.get("ICDATA")));
            printLog(" CRDSQN :" + resCardInfo.get("CRDSQN"));
            String cardNo = resCardInfo.get("CARDNUMBER");
            String divNo = resCardInfo.get("KSN");
            String trackMsgTwo = resCardInfo.get("TRACK2");
            String track3 = resCardInfo.get("TRACK3");
            String cardPwd = resCardInfo.get("NEEDPIN");
            String Div_random = resCardInfo.get("RANDOM");
            // Builds a 12-digit local timestamp, for example "240131235959" for yyMMddHHmmss.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
            String transTime = dateFormat.format(Calendar.getInstance().getTime());
            String cardCedit = resCardInfo.get("EXPIRED");
            // Keeps at most the first four characters of the expiry value, so "123456" becomes
            // "1234"; shorter values pass through unchanged.
            String cardceditReal=cardCedit.length()>4?cardCedit.substring(0,4):cardCedit;
            String seq = resCardInfo.get("CRDSQN");
            String icData = resCardInfo.get("ICDATA");
            String tag59 = resCardInfo.get("TAG59");
            String terminalsn = resCardInfo.get("TERMINALSN");
            String tdkey_randam = resCardInfo.get("TDkKEY");
            // The summary built here goes only into `sb` and is never passed to a callback.
            StringBuffer sb = new StringBuffer();

            sb.append("安全芯片号:\n" + divNo + "\n");
            sb.append("终端号：\n" + divNo + "\n");
            sb.append("等效二磁道加密数据:\n" + trackMsgTwo + "\n");
            sb.append("加密的pin:\n" + cardPwd + "\n");
            sb.append("生成的随机数:\n" + Div_random + "\n");
            sb.append("卡号明文:\n" + cardNo + "\n");
            sb.append("23域卡片序列号:\n" + seq + "\n");
            sb.append("55域数据:\n" + icData);
            sb.append("59域数据:\n" + tag59);
            sb.append("银盛终端号:\n" + terminalsn);
            sb.append("银盛TDKey随机数:\n" + tdkey_randam);


            //02、03为IC卡，其余按磁条卡处理
            if ((icFlag != null)
                    && (icFlag.equals("02") || icFlag.equals("03"))) {
                printLog("前为IC卡");
                cardInfo = new HashMap<>();
                cardInfo.put("cardNo", cardNo);
                cardInfo.put("divNo", divNo);
                cardInfo.put("trackMsgTwo", trackMsgTwo);
                cardInfo.put("transTime", transTime);
                cardInfo.put("expiryDate", cardceditReal);
                cardInfo.put("terminalsn", terminalsn);

                // For a "YS" request, `Div_random` holds the device's `TDkKEY` value instead of
                // `RANDOM`; `mData` must come from `swiperCard`.
                if("YS".equals(mData.get("device_type"))){//银盛
                    cardInfo.put("Div_random", tdkey_randam);
                }else{
                    cardInfo.put("Div_random", Div_random);
                }

                // Pads a two-character sequence to three, so "01" becomes "001"; other lengths are
                // stored as received.
                if(seq.length() == 2) {//两位序列号前补0
                    seq = "0" + seq;
                }
                cardInfo.put("seq", seq);
                cardInfo.put("icMsg", icData);
                // "P27" reports the IC result at once, while "P84" and "WM31" first request a PIN
                // block. The result is then completed in `onReturnPinBlock`.
                if ("P27".equals(deviceName)) {
                    if(icFlag.equals("02")){
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "ic");
                        cardInfo.put("diviDevice", "P27");
                    }else if (icFlag.equals("03")){
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "quickPass");
                        cardInfo.put("diviDevice", "P27");

                    }
                    callback(SwipeConfig.swiper_ok, cardInfo);
                }else if ("P84".equals(deviceName)) {
                    if(icFlag.equals("02")){
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "ic");
                        cardInfo.put("diviDevice", "P84");
                    }else if (icFlag.equals("03")){
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "quickPass");
                        cardInfo.put("diviDevice", "P84");
                    }
                    getPinBlock();
                }else if ("WM31".equals(deviceName)) {
                    if(icFlag.equals("02")){
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "ic");
                        cardInfo.put("diviDevice", "WM31");
                    }else if (icFlag.equals("03")){
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "quickPass");
                        cardInfo.put("diviDevice", "WM31");
                    }
                    getPinBlock();
                }

            } else {
                //刷卡
                printLog("当前为磁条卡");
                // Magnetic reads store neither `seq` nor `icMsg`, so `onGetTradeNo` formats nulls
                // for those fields on this path.
                cardInfo.put("cardNo", cardNo);
                cardInfo.put("divNo", divNo);
                cardInfo.put("trackMsgTwo", trackMsgTwo);
                cardInfo.put("terminalsn", terminalsn);

                if("YS".equals(mData.get("device_type"))){//银盛
                    cardInfo.put("Div_random", tdkey_randam);
                }else{
                    cardInfo.put("Div_random", Div_random);
                }

                cardInfo.put("transTime", transTime);
                cardInfo.put("expiryDate", cardceditReal);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                // As with IC cards, only "P84" and "WM31" go on to PIN entry; "P27" finishes here.
                if ("P27".equals(deviceName)) {
                    cardInfo.put("diviDevice", "P27");
                    callback(SwipeConfig.swiper_ok, cardInfo);
                } else if ("P84".equals(deviceName)) {
                    cardInfo.put("diviDevice", "P84");
                    getPinBlock();
                }else if ("WM31".equals(deviceName)) {
                    cardInfo.put("diviDevice", "WM31");
                    getPinBlock();
                }
            }
            printLog("onReturnCardInfo..end.");
        }

        /**
         * 返回设备信息相关参数
         */
        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceMessage) {
            printLog(" 返回设备信息 onReturnDeviceInfo....");
            printLog("\tTERMINALSN: " + deviceMessage.get("TERMINALSN"));
            printLog("\tKSN: " + deviceMessage.get("KSN"));
            // Stores the KSN in the inherited `ksn` field as well as reporting it with `getksn`.
            ksn = deviceMessage.get("KSN");
            callback(SwipeConfig.getksn, ksn);
        }

        @Override
        public void onReturnICState(boolean b) {

        }

        /**
         * 获取加密密码结果返回
         *以加密密码结果返回
         */
        @Override
        public void onReturnPinBlock(String pinBlock) {
            // A null `cardInfo` means no card read came before this PIN block, which is reported
            // as an encryption error.
            if (cardInfo != null) {
                cardInfo.put("cardPwd", pinBlock);
                // "YS" requests need a trade number and a MAC before completion; all others report
                // `swiper_ok` with the PIN block added.
                if("YS".equals(mData.get("device_type"))) {//银盛
                    cdcSwiperController.getTradeNo(1);
                }else{
                    callback(SwipeConfig.swiper_ok, cardInfo);
                }
            } else {
                callback(SwipeConfig.device_error, "加密异常");
            }
        }

        @Override
        public void onReceiveGenerateQRCode(boolean result) {
            if (result) {
                printLog("二维码显示成功");
                // Reports success with the literal code 13 rather than a `SwipeConfig` constant.
                callback(13, "二维码显示成功");
            } else {
                printLog("二维码显示失败");
                callback(SwipeConfig.device_error, "二维码显示失败");
            }
        }

        @Override
        public void onSetChannelType(boolean isSuccess) {

        }

        @Override
        public void onGetTradeNo(int type, String tradeNo) {
            //银盛,获取流水号
            //设置银盛mac--(获取卡号+交易金额+流水号+卡序列号+TRACK2+SAM卡号+商户号+(pin密码+ic卡55域封装的数据))
            cardInfo.put("ysSerialNo", tradeNo);
            // Concatenates the formatted fields in a fixed order. The device computes the MAC over
            // exactly this string, so changing the order or a field changes the MAC.
            StringBuffer dataStrBuffer = new StringBuffer();
            dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("cardNo")));//卡号
            dataStrBuffer.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(mData.get("money")))));//交易金额
            dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("ysSerialNo")));//流水号
            dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("seq")));//卡序列号
            dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("trackMsgTwo")));//TRACK2
            dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("terminalsn")));//SAM卡号
            dataStrBuffer.append(DeviceUtil.formateString(mData.get("YSmerchantNo")));//商户号
            // When the PIN block is the all-F value, the PIN is left out and only the IC data
            // follows the merchant number; any other block is added before the IC data.
            if(TextUtils.equals(cardInfo.get("cardPwd").toUpperCase(), "FFFFFFFFFFFFFFFF")){//没有密码
                dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("icMsg")));//55域封装的数据
            }else{
                dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("cardPwd")));//PIN密码
                dataStrBuffer.append(DeviceUtil.formateString(cardInfo.get("icMsg")));//55域封装的数据
            }
            // The concatenation is trimmed and hex-encoded before it is sent to the device for MAC
            // calculation.
            String hex = DeviceUtil.convertStringToHex(String.valueOf(dataStrBuffer).trim());
            String calcMac = cdcSwiperController.calcMac(hex);
            cardInfo.put("ysMac", calcMac);//设置mac
            // Marks the result so the caller knows `ysMac` was produced here; the caller receives
            // it together with the rest of `cardInfo` via `swiper_ok`.
            cardInfo.put("newTransMacFlag", "yes");//需要重新生成mac的标记
            callback(SwipeConfig.swiper_ok, cardInfo);
        }
    }

}
