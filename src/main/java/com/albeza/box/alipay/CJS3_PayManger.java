/*
 * Drives a Bluetooth card reader through the WisePadController library and turns its listener
 * callbacks into callback(SwipeConfig...) events for the rest of the app. One lazily created
 * instance owns the controller and an inner listener. Callers connect a BluetoothDevice, store an
 * encrypted key string through requestPosSignUp, then call swiperCard with an amount. A stripe
 * read builds the cardInfo map at once, while a chip card starts an EMV session whose
 * online-process request builds cardInfo and whose approved result reports it. The fields keySign,
 * strMoney, isIC, deviceName and cardInfo carry state from the public calls into those later
 * callbacks.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.widget.Toast;

import com.bbpos.wisepad.WisePadController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The one instance holds the controller, its listener and the per-transaction state. Context, key
 * string, ksn, tempBlueName, callback and printLog are used unqualified and are not declared here,
 * so they come from the PayManger base class.
 */
public class CJS3_PayManger extends PayManger {
    /**
     * Set from System.currentTimeMillis() just before startEmv is called for a chip card; being
     * static, one value is shared by every instance.
     */
    protected static long startTime;


    /**
     * volatile makes the double-checked locking in getInstance work: without it another thread
     * could see a non-null reference before the constructor has finished.
     */
    private volatile static CJS3_PayManger INSTANCE = null;


    /**
     * Filled by setDeviceName. The value "M368" adds a PIN entry step after stripe reads and makes
     * PIN results report back. The name is also copied into cardInfo under "diviDevice".
     */
    private String deviceName;

    /**
     * Created together with the controller in init and handed to it, so every reader event lands
     * in this listener; destroy sets both to null.
     */
    MyWisePadControllerListener listener;
    WisePadController wisePadController;
    /**
     * Timestamp in yyyyMMddHHmmss form, taken each time cardInfo is rebuilt and stored under
     * "transTime".
     */
    String tradeTime;
    /**
     * Result map sent with swiper_ok. A fresh map is made on each stripe read and on each EMV
     * online-process request. The PIN result callback adds cardPwd and Parameter_Pin_Random to
     * whichever map is current.
     */
    Map<String,String> cardInfo;
    /**
     * Set to true when a chip card is detected and false on a stripe read. On PIN entry it decides
     * whether cardPwd gets the PIN block or an empty string.
     */
    boolean isIC=false;
    /**
     * Amount from the last swiperCard call, handed to the reader in onRequestSetAmount; "100" is
     * what the reader gets if it asks before swiperCard has run.
     */
    String strMoney="100";

    /**
     * Private so instances come only from getInstance; the context is taken from the application
     * object and the controller is built immediately.
     */
    private CJS3_PayManger() {
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building a manager and a controller.
     */
    public static CJS3_PayManger getInstance() {
        // 对象实例化时与否判断（不使用同步代码块，IF内地内容不需要同步）
        if (INSTANCE == null) {
            // 同步代码块（对象未初始化时，使用同步代码块，保证多线程访问时对象在第一次创建后，不再重复被创建）
            synchronized (CJS3_PayManger.class) {
                // 未初始化，则初始instance变量
                if (INSTANCE == null) {
                    INSTANCE = new CJS3_PayManger();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the listener and controller only when the controller is null, so a repeat call keeps
     * the existing pair. WisePadController.getInstance receives the listener that will get every
     * event.
     */
    @Override
    public void init() {
        if (wisePadController == null) {
            listener = new MyWisePadControllerListener();
            wisePadController = WisePadController.getInstance(mContext, listener);
        }
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> map) {

    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    /**
     * Only strEncData is used: it is stored as the key string that swiperCard and the chip path
     * split into three keys. connect_ok is reported straight away, without any exchange with the
     * reader.
     */
    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
        setKeySign(strEncData);
        callback(SwipeConfig.connect_ok, null);
    }

    /**
     * data must be a BluetoothDevice or the cast throws ClassCastException. The device name is
     * kept in tempBlueName before connecting; success arrives later in onConnected and failure in
     * onError. Nothing happens once destroy has cleared the controller.
     */
    @Override
    public void connectionDevice(Object data, String merchantNo) {
        if (wisePadController != null) {
            BluetoothDevice blueDevice = (BluetoothDevice) data;
            tempBlueName = blueDevice.getName();
            wisePadController.connect(blueDevice);
        }
    }

    // 停止连接BBpos设备
    @Override
    public void stopConnectionDevice() {
        // Closing the link is reported back only through onDisconnected, which just logs it.
        if (wisePadController != null) {
            wisePadController.disconnect();
        }
    }

    @Override
    public void cancelswiperCard() {
        // Stops a pending card check; the listener's onReturnCancelCheckCardResult then reports
        // device_error with the cancel text.
        if (wisePadController != null) {
            wisePadController.cancelCheckCard();
        }
    }


    /**
     * Only drops references: the reader link is not closed here (stopConnectionDevice does that).
     * Clearing INSTANCE makes the next getInstance build a new manager with a new controller and
     * listener.
     */
    @Override
    public void destroy() {
        wisePadController = null;
        listener = null;
        INSTANCE = null;
    }

    @Override
    public void swiperCard(HashMap<String, String> inputMap) {


        // Parameter table for checkCard: the three keys when a valid key string is stored, plus
        // the amount.
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

        // The key string is used only when it is exactly 144 characters, split into three
        // 48-character parts: 0–47 PIN key, 48–95 MAC key, 96–143 data key. An empty, missing or
        // wrong-length string (143 characters, say) sends no keys at all and only logs.
        if(TextUtils.isEmpty(keySign)||keySign.length()!=144){

            printLog("------------------------写入密钥----no--------------------");
            //没密钥
        }else{
            //有密钥
            printLog("------------------------写入密钥----yes--------------------");
            hashtable.put("encPinKey",keySign.substring(0,48));
            hashtable.put("encMacKey", keySign.substring(48,96));
            hashtable.put("encDataKey",keySign.substring(96));
        }


        // inputMap should carry "money". Its value is kept for onRequestSetAmount and also sent as
        // "amount"; if the key is absent, both get null.
        strMoney=inputMap.get("money");
        hashtable.put("amount",inputMap.get("money"));

        // With no controller (after destroy) the call does nothing and reports nothing. With a
        // present reader the outcome comes through onWaitingForCard and onReturnCheckCardResult;
        // otherwise no_device is reported with the string resource.
        if (wisePadController != null) {
            if (wisePadController.isDevicePresent()) {
                wisePadController.checkCard(hashtable);
            } else {
                callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
            }
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void getMacPin(Map<String, String> map) {

    }

    // 获取SKN
    @Override
    public void getSKN() {
        if (wisePadController != null) {
            if (wisePadController.isDevicePresent()) {
                wisePadController.getDeviceInfo();
            } else {
                callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
            }
        }
    }

    @Override
    public void showQRCode(String devieName, String code) {

    }

    /**
     * Inner (non-static) class, so each callback reads and writes the enclosing manager's fields
     * and reaches its callback and printLog directly.
     */
    class MyWisePadControllerListener implements WisePadController.WisePadControllerListener{

        @Override
        public void onWaitingForCard(WisePadController.CheckCardMode cardMode) {

            // Turns the reader's wait mode into a swiper_ing prompt: insert, swipe, or either. Any
            // other mode produces no message.
            switch (cardMode) {
                case INSERT:
                    callback(SwipeConfig.swiper_ing, "请插卡..");
                    break;
                case SWIPE:
                    callback(SwipeConfig.swiper_ing, "请刷卡..");
                    break;
                case SWIPE_OR_INSERT:
                    callback(SwipeConfig.swiper_ing, "请插卡或刷卡..");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            // The connect started in connectionDevice ends here; open_device_ok is what callers
            // wait for before signing up and swiping.
            callback(SwipeConfig.open_device_ok,"打开设备成功");
        }

        @Override
        public void onDisconnected() {
            printLog("onDisconnected()");
        }

        /**
         * Reached while an EMV session runs. Answers with strMoney as the amount, currency code
         * "156", no cashback amount and the GOODS transaction type. swiper_ing is shown first so
         * the UI keeps showing progress.
         */
        @Override
        public void onRequestSetAmount() {
            callback(SwipeConfig.swiper_ing, "输入金额");
            WisePadController.TransactionType transactionType = WisePadController.TransactionType.GOODS;
            wisePadController.setAmount(strMoney, "", "156", transactionType, null);
        }

        /**
         * Dispatches on the card check outcome. NONE, NOT_ICC, BAD_SWIPE, NO_RESPONSE,
         * USE_ICC_CARD and TAP_CARD_DETECTED each report device_error with their own text. ICC
         * starts EMV, and MCR and TRACK2_ONLY build cardInfo from the stripe data. Other outcomes
         * report nothing.
         */
        @Override
        public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            if (checkCardResult == WisePadController.CheckCardResult.NONE) {
                callback(SwipeConfig.device_error, "未检测到卡");
            } else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
                //有卡号ic卡
                isIC=true;
                // Options for startEmv: start a new EMV flow, accept swipe or insert, and attach
                // the session keys under the same 144-character rule as swiperCard.
                Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                hashtable.put("emvOption", WisePadController.EmvOption.START);
                hashtable.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);

                // The keys are attached again here because startEmv takes its own parameter table;
                // without them the EMV run would receive no session keys.
                if(TextUtils.isEmpty(keySign)||keySign.length()!=144){

                    printLog("------------------------再次写入密钥----no--------------------");
                    //没密钥
                }else{
                    //有密钥
                    printLog("------------------------再次写入密钥----yes--------------------");

                    hashtable.put("encPinKey",keySign.substring(0,48));
                    hashtable.put("encMacKey", keySign.substring(48,96));
                    hashtable.put("encDataKey",keySign.substring(96));
                }

                startTime = System.currentTimeMillis();
                // Terminal time as twelve digits, yyMMddHHmmss, with a two-digit year first.
                hashtable.put("terminalTime", new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime()));

                // The reader's own text display is turned off, and every EMV stage timeout is set
                // to 120, in the units WisePadController uses.
                hashtable.put("enableDisplayText", false);
                hashtable.put("checkCardTimeout", 120);
                hashtable.put("pinEntryTimeout", 120);
                hashtable.put("selectApplicationTimeout", 120);
                hashtable.put("setAmountTimeout", 120);
                hashtable.put("onlineProcessTimeout", 120);
                hashtable.put("finalConfirmTimeout", 120);

                // The EMV run continues through the callbacks below: amount request, terminal time
                // request, online process, final confirm and finally onReturnTransactionResult.
                // onReturnStartEmvResult only logs.
                wisePadController.startEmv(hashtable);
            } else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
                callback(SwipeConfig.device_error, "不是正确的IC卡");
                //不是正确的ic卡
            } else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
                callback(SwipeConfig.device_error, "刷卡不良好");
            } else if (checkCardResult == WisePadController.CheckCardResult.MCR) {
                // Stripe read: PAN becomes cardNo, ksn becomes divNo, and the encrypted track data
                // goes into trackMsg and trackMsgOne to trackMsgThree. randomNumber becomes
                // Div_random, and the map is marked as a non-chip track read.
                isIC=false;
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String cardNo = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String partialTrack = decodeData.get("partialTrack");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");

                //创建Map集合装载数据
                cardInfo = new HashMap<String, String>();
                // The transaction time is taken when the card data arrives, not when swiperCard
                // was called.
                tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");

                cardInfo.put("cardNo", cardNo);
                cardInfo.put("divNo", ksn);
                cardInfo.put("trackMsg", encTracks);
                cardInfo.put("trackMsgOne", encTrack1);
                cardInfo.put("trackMsgTwo", encTrack2);
                cardInfo.put("trackMsgThree", encTrack3);
                cardInfo.put("Div_random", randomNumber);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("transTime", tradeTime);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                String content = "刷卡返回的数据 " + formatID + "\n";
                content += " 卡号:" + maskedPAN + "\n";
                content += " 日期：" + expiryDate + "\n";
                content += " " + cardHolderName + "\n";
                content += " ksn" + ksn + "\n";
                content += "service_code  " + serviceCode + "\n";
                content += " track_1_length " + track1Length + "\n";
                content += "track_2_length " + track2Length + "\n";
                content += "track_3_length " + track3Length + "\n";
                content += " encrypted_tracks " + encTracks + "\n";
                content += " encrypted_track_1 " + encTrack1 + "\n";
                content += " encrypted_track_2 " + encTrack2 + "\n";
                content += "encrypted_track_3 " + encTrack3 + "\n";
                content += "track_1_status " + track1Status + "\n";
                content += "track_2_status " + track2Status + "\n";
                content += "track_3_status " + track3Status + "\n";
                content += "partial_track " + partialTrack + "\n";
                content += "product_type " + productType + "\n";
                content += "final_message " + finalMessage + "\n";
                content += "random_number " + randomNumber + "\n";
                content += "encrypted_working_key " + encWorkingKey + "\n";
                printLog("刷卡返回的数据 " + formatID);
                printLog("SwipeConfig.swiper_ok------------------------------------------------------------");
                //把当前刷卡设备放到map
                cardInfo.put("diviDevice", deviceName);
                // Only the "M368" reader asks for a PIN after a swipe. Its result comes back in
                // onReturnPinEntryResult, which adds the PIN fields and then reports swiper_ok.
                // Every other device name reports swiper_ok here without a PIN.
                if ("M368".equals(deviceName)) {
                    // 需要输入密码
                    Hashtable<String, Object> pinEntryHashtable = new Hashtable<String, Object>();
                    pinEntryHashtable.put("pinEntryTimeout", 120);
                    wisePadController.startPinEntry(pinEntryHashtable);
                } else {
                    callback(SwipeConfig.swiper_ok, cardInfo);
                }

            } else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
                callback(SwipeConfig.device_error, "刷卡或插卡不正常\n请重试");
            } else if (checkCardResult == WisePadController.CheckCardResult.TRACK2_ONLY) {
                // Track-2-only read: the same map as a full stripe read, except that the combined
                // "trackMsg" entry is not set.
                isIC=false;
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String cardNo = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String partialTrack = decodeData.get("partialTrack");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");


                //创建Map集合装载数据
                cardInfo = new HashMap<String, String>();
                tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");

                cardInfo.put("cardNo", cardNo);
                cardInfo.put("divNo", ksn);
                cardInfo.put("trackMsgOne", encTrack1);
                cardInfo.put("trackMsgTwo", encTrack2);
                cardInfo.put("trackMsgThree", encTrack3);
                cardInfo.put("Div_random", randomNumber);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("transTime", tradeTime);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                String content = "刷卡返回的数据 " + formatID + "\n";
                content += " 卡号:" + maskedPAN + "\n";
                content += " 日期：" + expiryDate + "\n";
                content += " " + cardHolderName + "\n";
                content += " ksn" + ksn + "\n";
                content += "service_code  " + serviceCode + "\n";
                content += " track_1_length " + track1Length + "\n";
                content += "track_2_length " + track2Length + "\n";
                content += "track_3_length " + track3Length + "\n";
                content += " encrypted_tracks " + encTracks + "\n";
                content += " encrypted_track_1 " + encTrack1 + "\n";
                content += " encrypted_track_2 " + encTrack2 + "\n";
                content += "encrypted_track_3 " + encTrack3 + "\n";
                content += "track_1_status " + track1Status + "\n";
                content += "track_2_status " + track2Status + "\n";
                content += "track_3_status " + track3Status + "\n";
                content += "partial_track " + partialTrack + "\n";
                content += "product_type " + productType + "\n";
                content += "final_message " + finalMessage + "\n";
                content += "random_number " + randomNumber + "\n";
                content += "encrypted_working_key " + encWorkingKey + "\n";
                printLog("刷卡返回的数据 " + formatID);
                printLog("SwipeConfig.swiper_ok------------------------------------------------------------");
                //把当前刷卡设备放到map
                cardInfo.put("diviDevice", deviceName);
                // Same PIN split as the full stripe read: "M368" goes on to PIN entry, other
                // devices get swiper_ok at once.
                if ("M368".equals(deviceName)) {
                    // 需要输入密码
                    Hashtable<String, Object> pinEntryHashtable = new Hashtable<String, Object>();
                    pinEntryHashtable.put("pinEntryTimeout", 120);
                    wisePadController.startPinEntry(pinEntryHashtable);
                } else {
                    callback(SwipeConfig.swiper_ok, cardInfo);
                }
            } else if (checkCardResult == WisePadController.CheckCardResult.USE_ICC_CARD) {
                callback(SwipeConfig.device_error, "请使用IC卡");
            } else if (checkCardResult == WisePadController.CheckCardResult.TAP_CARD_DETECTED) {
                callback(SwipeConfig.device_error, "检测到拍卡");
                printLog("检测到拍卡");
            }
        }

        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {
            // Whatever the success flag, the user sees the cancel message as device_error.
            printLog("onReturnCancelCheckCardResult isSuccess=" + isSuccess);
            callback(SwipeConfig.device_error, "用户取消操作");
        }

        @Override
        public void onReturnStartEmvResult(com.bbpos.wisepad.WisePadController.StartEmvResult startEmvResult, String ksn) {
            // Both outcomes are only logged; a failed EMV start produces no callback to the app
            // from this method.
            if (startEmvResult == WisePadController.StartEmvResult.SUCCESS) {
                printLog("onReturnStartEmvResult if ksn=" + ksn);

            } else {
                printLog("onReturnStartEmvResult else ksn=" + ksn);

            }

        }

        /**
         * Of the whole info table only csn is used. It must be present, because length() is called
         * on it directly, and it is cut to its first 16 characters: a 20-character csn keeps
         * characters 0–15, while 16 or fewer pass unchanged.
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

            String isSupportedTrack1 = deviceInfoData.get("isSupportedTrack1");
            String isSupportedTrack2 = deviceInfoData.get("isSupportedTrack2");
            String isSupportedTrack3 = deviceInfoData.get("isSupportedTrack3");
            String bootloaderVersion = deviceInfoData.get("bootloaderVersion");
            String firmwareVersion = deviceInfoData.get("firmwareVersion");
            String isUsbConnected = deviceInfoData.get("isUsbConnected");
            String isCharging = deviceInfoData.get("isCharging");
            String batteryLevel = deviceInfoData.get("batteryLevel");
            String batteryPercentage = deviceInfoData.get("batteryPercentage");
            String hardwareVersion = deviceInfoData.get("hardwareVersion");
            String productId = deviceInfoData.get("productId");
            String pinKsn = deviceInfoData.get("pinKsn");
            String emvKsn = deviceInfoData.get("emvKsn");
            String trackKsn = deviceInfoData.get("trackKsn");
            String csn = deviceInfoData.get("csn");
            if (csn.length() > 16) {
                csn = csn.substring(0, 16);
            }
            String vendorID = deviceInfoData.get("vendorID");
            String terminalSettingVersion = deviceInfoData.get("terminalSettingVersion");
            String deviceSettingVersion = deviceInfoData.get("deviceSettingVersion");
            String formatID = deviceInfoData.get("formatID");

            printLog(" 3.2 " + "获取返回设备信息" +" csn "+ csn + " --- "+ "\nbatteryLevel="+batteryLevel);
            // The trimmed csn is stored as the base class's ksn and also reported with getksn, so
            // callers get the same value both ways.
            ksn = csn;
            callback(SwipeConfig.getksn, csn);
      }

    /**
     * This one-argument variant only logs; the two-argument variant below handles the result.
     */
    @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult) {
            printLog(" onReturnTransactionResult ");
        }

        /**
         * APPROVED ends a chip transaction by reporting swiper_ok with the cardInfo built in
         * onRequestOnlineProcess. Every other result is mapped to its string resource, with "设备异常"
         * for any result not listed, and reported as device_error.
         */
        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> data) {
            printLog("onReturnTransactionResult TransactionResult transactionResult, Hashtable<String, String> data");
            if (transactionResult == WisePadController.TransactionResult.APPROVED) {
                printLog("SwipeConfig.swiper_ok------------------------------------------------------------");
                callback(SwipeConfig.swiper_ok, cardInfo);
            } else {
                String errorString = "";
                if (transactionResult == WisePadController.TransactionResult.TERMINATED) {
                    errorString += mContext.getString(R.string.transaction_terminated);
                } else if (transactionResult == WisePadController.TransactionResult.DECLINED) {
                    errorString += mContext.getString(R.string.transaction_declined);
                } else if (transactionResult == WisePadController.TransactionResult.CANCEL) {
                    errorString += mContext.getString(R.string.transaction_cancel);
                } else if (transactionResult == WisePadController.TransactionResult.CAPK_FAIL) {
                    errorString += mContext.getString(R.string.transaction_capk_fail);
                } else if (transactionResult == WisePadController.TransactionResult.NOT_ICC) {
                    errorString += mContext.getString(R.string.transaction_not_icc);
                } else if (transactionResult == WisePadController.TransactionResult.SELECT_APP_FAIL) {
                    errorString += mContext.getString(R.string.transaction_app_fail);
                } else if (transactionResult == WisePadController.TransactionResult.DEVICE_ERROR) {
                    errorString += mContext.getString(R.string.transaction_device_error);
                } else if (transactionResult == WisePadController.TransactionResult.APPLICATION_BLOCKED) {
                    errorString += mContext.getString(R.string.transaction_application_blocked);
                } else if (transactionResult == WisePadController.TransactionResult.ICC_CARD_REMOVED) {
                    errorString += mContext.getString(R.string.transaction_icc_card_removed);
                } else if (transactionResult == WisePadController.TransactionResult.CARD_BLOCKED) {
                    errorString += mContext.getString(R.string.transaction_card_blocked);
                } else if (transactionResult == WisePadController.TransactionResult.CARD_NOT_SUPPORTED) {
                    errorString += mContext.getString(R.string.transaction_card_not_supported);
                } else if (transactionResult == WisePadController.TransactionResult.CONDITION_NOT_SATISFIED) {
                    errorString += mContext.getString(R.string.transaction_condition_not_satisfied);
                } else if (transactionResult == WisePadController.TransactionResult.INVALID_ICC_DATA) {
                    errorString += mContext.getString(R.string.transaction_invalid_icc_data);
                } else if (transactionResult == WisePadController.TransactionResult.MISSING_MANDATORY_DATA) {
                    errorString += mContext.getString(R.string.transaction_missing_mandatory_data);
                } else if (transactionResult == WisePadController.TransactionResult.NO_EMV_APPS) {
                    errorString += mContext.getString(R.string.transaction_no_emv_apps);
                } else {
                    errorString += "设备异常";
                }
                callback(SwipeConfig.device_error, errorString);
            }
        }

        @Override
        public void onReturnBatchData(String tlv) {
            // Decodes the batch TLV into a table and sorts the keys so the log line lists tag
            // names in order.
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);
            Object[] aKeys = decodeData.keySet().toArray();
            Arrays.sort(aKeys);
            Object aKey = null;
            Object aValue = null;

            String content = "onReturnBatchData\n";
            for (int i = 0; i < aKeys.length; i++) {

                aKey = aKeys[i];
                aValue = decodeData.get(aKey);
                content += aKey + ": " + aValue + "\n";
            }
            printLog("ICcard交易完成 onReturnBatchData keys=" + Arrays.toString(aKeys));


            String encTrack2Eq = decodeData.get("encTrack2Eq");
            String encPan = decodeData.get("encPAN");
            String encTrack2EqRandomNumber = decodeData.get("encTrack2EqRandomNumber");
            String encOnlineMessage = decodeData.get("encBatchMessage");
            String seq = "";
            if (decodeData.get("5F34") != null) {
                seq = decodeData.get("5F34");
            }
            String field55 = decodeData.get("99");
            String cardNo = decodeData.get("maskedPAN");

            String divNo = decodeData.get("batchKsn").substring(0,16);
        }

        @Override
        public void onReturnTransactionLog(String log) {
            // The transaction log, reversal data and amount-confirm outcome are only logged; none
            // of them changes state or calls back.
            printLog(" onReturnTransactionLog ");
        }

        @Override
        public void onReturnReversalData(String tlv) {
            printLog(" onReturnReversalData ");

        }

        @Override
        public void onReturnAmountConfirmResult(boolean isSuccess) {

            printLog(" onReturnAmountConfirmResult isSuccess=" + isSuccess);
        }

        /**
         * Follows startPinEntry from the "M368" stripe path. ENTERED and BYPASS report swiper_ok
         * with cardInfo, but only when deviceName is "M368"; other devices get no callback from
         * those two. CANCEL, TIMEOUT, KEY_ERROR and NO_PIN each report device_error, and any other
         * result reports a generic PIN error.
         */
        @Override
        public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, Hashtable<String, String> data) {
            printLog("onReturnPinEntryResult  pinEntryResult=" + pinEntryResult);

            // data must not be null, since all four values are read from it before the result is
            // checked.
            String epb = data.get("epb");
            String ksn = data.get("ksn");
            String randomNumber = data.get("randomNumber");
            String encWorkingKey = data.get("encWorkingKey");

            printLog("onReturnPinEntryResult content=" + "randomNumber=" + randomNumber + "ksn---> " + ksn + " " + "encWorkingKey --> " + "pinEntryResult---> " + pinEntryResult);

            if (pinEntryResult == WisePadController.PinEntryResult.ENTERED) {
                if ("M368".equals(deviceName)) {
                    if (cardInfo != null) {
                        // For a chip card cardPwd is left empty; a stripe card gets the encrypted
                        // PIN block epb. Either way, the PIN random number goes into
                        // Parameter_Pin_Random.
                        if (isIC) {
                            // 密码传空
                            cardInfo.put("cardPwd","");
                        } else {
                            cardInfo.put("cardPwd", epb);
                        }
                        cardInfo.put("Parameter_Pin_Random",randomNumber);
                    }
                    printLog("onReturnPinEntryResult() cardInfo = " + (cardInfo == null ? null : cardInfo.keySet()));
                    // If no card had been read, cardInfo is null and swiper_ok is sent with null.
                    callback(SwipeConfig.swiper_ok, cardInfo);
                }
            } else if (pinEntryResult == WisePadController.PinEntryResult.BYPASS) {
                // On bypass with "M368", a chip card gets an empty cardPwd and a stripe card gets
                // only the PIN random number, and then swiper_ok is reported.
                if ("M368".equals(deviceName)) {
                    if (isIC) {
                        // 密码传空
                        cardInfo.put("cardPwd","");
                    } else {
                        cardInfo.put("Parameter_Pin_Random",randomNumber);
                    }
                    callback(SwipeConfig.swiper_ok, cardInfo);
                    printLog("onReturnPinEntryResult() cardInfo = " + cardInfo.keySet());
                }
            } else if (pinEntryResult == WisePadController.PinEntryResult.CANCEL) {
                callback(SwipeConfig.device_error, "取消密码");
            } else if (pinEntryResult == WisePadController.PinEntryResult.TIMEOUT) {
                callback(SwipeConfig.device_error, "输入密码超时");
            } else if (pinEntryResult == WisePadController.PinEntryResult.KEY_ERROR) {
                callback(SwipeConfig.device_error, "输入错误");
            } else if (pinEntryResult == WisePadController.PinEntryResult.NO_PIN) {
                callback(SwipeConfig.device_error, "无密码");
            } else {
                callback(SwipeConfig.device_error, "输入pin异常");
                printLog("onReturnPinEntryResult else 操作");
            }
        }


        //导入密钥回调
        @Override
        public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
            // The session-key injection, application selection, ID check and connectivity check
            // requests are only logged here.
            printLog(" >>>>>>>>>>>>>>>>>>>>>onReturnInjectSessionKeyResult ");

        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {
            printLog("  >>>>>>>>>>>>>>>>>>>>>onRequestSelectApplication ");

        }

        @Override
        public void onRequestVerifyID(String reqData) {
            printLog(" >>>>>>>>>>>>>>>>>>>>> onRequestVerifyID ");

        }

        @Override
        public void onRequestCheckServerConnectivity() {
            printLog("  >>>>>>>>>>>>>>>>>>>>>onRequestCheckServerConnectivity ");


        }

        /**
         * Reached during a chip EMV run when the reader wants online authorisation. The TLV is
         * decoded and sorted for logging, the reader is answered at once with the fixed response
         * string, and a new cardInfo is built from the decoded values. That map is reported later
         * when onReturnTransactionResult gives APPROVED.
         */
        @Override
        public void onRequestOnlineProcess(String tlv) {
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);

            Object[] aKeys = decodeData.keySet().toArray();
            Arrays.sort(aKeys);
            Object aKey = null;
            Object aValue = null;

            String content = "";
            for (int i = 0; i < aKeys.length; i++) {

                aKey = aKeys[i];
                aValue = decodeData.get(aKey);
                content += aKey + ": " + aValue + "\n";
            }
            printLog("ICcard交易完成 onRequestOnlineProcess keys=" + Arrays.toString(aKeys));

            //收到此回调后，调用sendOnlineProcessResult 表示收到后台数据
            String responseData = "8A023030";
            // Sent before cardInfo is built, so the reader carries on with the EMV flow and goes
            // on to final confirm and the transaction result.
            wisePadController.sendOnlineProcessResult(responseData);

            String encTrack2Eq = decodeData.get("encTrack2Eq");
            String encPan = decodeData.get("encPAN");
            String encTrack2EqRandomNumber = decodeData.get("encTrack2EqRandomNumber");
            String encOnlineMessage = decodeData.get("encOnlineMessage");
            String seq = "";
            // The tag value gets one leading zero here and another below if it is then two
            // characters long. Example: "1" becomes "01", then "001"; "01" becomes "001" and is
            // left alone. An absent tag leaves seq as an empty string.
            if (decodeData.get("5F34") != null) {
                seq = "0" +decodeData.get("5F34");
            }

            String field55 = decodeData.get("99");
            String cardNo = decodeData.get("maskedPAN");
            // onlineMessageKsn must be present and at least 16 characters long; its first 16
            // become divNo.
            String onlineMessageKsn = decodeData.get("onlineMessageKsn").substring(0,16);
            cardInfo=new HashMap<String, String>();
            tradeTime=TimeUtil.getCurrentTime("yyyyMMddHHmmss");
            cardInfo.put("transTime",tradeTime);
            cardInfo.put("cardNo",cardNo);
            // Chip read: encTrack2Eq is stored as trackMsgTwo, its random number as Div_random and
            // the encrypted online message as icMsg. The map is marked isICcard "Yes" with
            // readCardType "ic".
            cardInfo.put("divNo",onlineMessageKsn);
            cardInfo.put("trackMsgTwo",encTrack2Eq);
            cardInfo.put("Div_random",encTrack2EqRandomNumber);
            cardInfo.put("icMsg",encOnlineMessage);
            if (seq.length() == 2) {
                seq = "0" + seq;
            }
            cardInfo.put("seq",seq);
            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "ic");
            cardInfo.put("diviDevice",deviceName);
            printLog("ICcard交易完成 onRequestOnlineProcess() cardInfo = " + cardInfo.keySet());

        }

        @Override
        public void onRequestTerminalTime() {
            // Same twelve-digit yyMMddHHmmss form as the terminalTime given to startEmv.
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            wisePadController.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestDisplayText(WisePadController.DisplayText displayText) {

            // Whatever text the reader asks for, the app is shown the same "读取中..." progress
            // message; the requested text only goes to the log.
            callback(SwipeConfig.swiper_ing, "读取中...");
            printLog("onRequestDisplayText displayText=" + displayText.toString());
        }

        @Override
        public void onRequestReferProcess(String referData) {
            printLog("onRequestReferProcess");

        }

        @Override
        public void onRequestAdviceProcess(String tlv) {
            printLog(" onRequestAdviceProcess ");


        }

        /**
         * Final confirmation is always answered true, so the EMV flow continues to
         * onReturnTransactionResult without asking the user.
         */
        @Override
        public void onRequestFinalConfirm() {
            // 确认交易
            wisePadController.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestInsertCard() {
            printLog(" onRequestInsertCard ");

        }

        /**
         * LOW and CRITICALLY_LOW each show a short toast; any other status shows nothing.
         */
        @Override
        public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
            if (batteryStatus == WisePadController.BatteryStatus.LOW) {
                Toast.makeText(mContext, "设备电量不足，请及时充电", Toast.LENGTH_SHORT).show();
            } else if (batteryStatus == WisePadController.BatteryStatus.CRITICALLY_LOW) {
                Toast.makeText(mContext, "设备电量严重不足", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Maps each known controller error to its string resource, with "设备错误" for any code not
         * listed, and reports device_error. BTV4_NOT_SUPPORTED returns early, so that error
         * reaches only the log.
         */
        @Override
        public void onError(WisePadController.Error errorState, String error) {
            printLog("**********************************************");
            printLog("arg1---> " + error);
            printLog("**********************************************");
            String errorString = "设备错误";
            if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
                errorString = mContext.getResources().getString(R.string.command_not_available);
            } else if (errorState == WisePadController.Error.TIMEOUT) {
                errorString = mContext.getResources().getString(R.string.device_no_response);
            } else if (errorState == WisePadController.Error.DEVICE_RESET) {
                errorString = mContext.getResources().getString(R.string.device_reset);
            } else if (errorState == WisePadController.Error.UNKNOWN) {
                errorString = mContext.getResources().getString(R.string.unknown_error);
            } else if (errorState == WisePadController.Error.DEVICE_BUSY) {
                errorString = mContext.getResources().getString(R.string.device_busy);
            } else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
                errorString = mContext.getResources().getString(R.string.out_of_range);
            } else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
                errorString = mContext.getResources().getString(R.string.invalid_format);
            } else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
                errorString = mContext.getResources().getString(R.string.zero_values);
            } else if (errorState == WisePadController.Error.INPUT_INVALID) {
                errorString = mContext.getResources().getString(R.string.input_invalid);
            } else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
                errorString = mContext.getResources().getString(R.string.cashback_not_supported);
            } else if (errorState == WisePadController.Error.CRC_ERROR) {
                errorString = mContext.getResources().getString(R.string.crc_error);
            } else if (errorState == WisePadController.Error.COMM_ERROR) {
                errorString = mContext.getResources().getString(R.string.comm_error);
            } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV2) {
                errorString = mContext.getResources().getString(R.string.fail_to_start_bluetooth_v2);
            } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
                errorString = mContext.getResources().getString(R.string.fail_to_start_bluetooth_v4);
            } else if (errorState == WisePadController.Error.FAIL_TO_START_AUDIO) {
                errorString = mContext.getResources().getString(R.string.fail_to_start_audio);
            } else if (errorState == WisePadController.Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
                errorString = mContext.getResources().getString(R.string.invalid_function);
            } else if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) {
                errorString = mContext.getResources().getString(R.string.comm_link_uninitialized);
            } else if (errorState == WisePadController.Error.BTV2_ALREADY_STARTED) {
                errorString = mContext.getResources().getString(R.string.bluetooth_2_already_started);
            } else if (errorState == WisePadController.Error.BTV4_ALREADY_STARTED) {
                errorString = mContext.getResources().getString(R.string.bluetooth_4_already_started);
            } else if (errorState == WisePadController.Error.BTV4_NOT_SUPPORTED) {
                errorString = mContext.getResources().getString(R.string.bluetooth_4_not_supported);
                return;
            }

            callback(SwipeConfig.device_error, errorString);
        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {
            Object[] aKeys = data.keySet().toArray();
            Arrays.sort(aKeys);
        }

        /**
         * From here down the overrides exist to satisfy the listener interface; most have empty
         * bodies and the scan callbacks only log.
         */
        @Override
        public void onAudioDeviceNotFound() {

        }

        @Override
        public void onDevicePlugged() {

        }

        @Override
        public void onDeviceUnplugged() {

        }

        @Override
        public void onPrintDataCancelled() {

        }

        @Override
        public void onPrintDataEnd() {

        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onRequestPrintData(int index, boolean isReprint) {

        }

        @Override
        public void onReturnAmount(Hashtable<String, String> data) {

        }

        @Override
        public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {

        }

        @Override
        public void onReturnDisableInputAmountResult(boolean isSuccess) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean isSuccess, String tlv) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {

        }

        @Override
        public void onReturnEmvCardNumber(String cardNumber) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] dataList) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] dataList) {

        }

        @Override
        public void onReturnEnableInputAmountResult(boolean isSuccess) {

        }

        @Override
        public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> data) {

        }

        @Override
        public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {

        }

        @Override
        public void onReturnPhoneNumber(WisePadController.PhoneEntryResult phoneEntryResult, String phoneNumber) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean isSuccess) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
        }

        @Override
        public void onReturnPrintResult(WisePadController.PrintResult printResult) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus status, String tagValue) {

        }

        @Override
        public void onReturnScanResults(List<BluetoothDevice> foundDevices) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus status) {

        }

        @Override
        public void onReturnViposExchangeApduResult(String apdu) {

        }

        @Override
        public void onScanStopped() {
            printLog("onScanStopped()");
        }

        @Override
        public void onScanTimeout() {
            printLog("onScanTimeout()");
        }

        @Override
        public void onWaitingReprintOrPrintNext() {
        }

        /**
         * For PHONE entry the app sees a swiper_ing message and the PIN string below is sent back
         * through sendPinEntryResult. For KEYPAD entry nothing is sent from here.
         */
        @Override
        public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) {
            printLog("  >>>>>>>>>>>>>>>>>>>>>onRequestPinEntry ");


            if (pinEntrySource.equals(WisePadController.PinEntrySource.PHONE)) {
                // PIN entry on phone
                callback(SwipeConfig.swiper_ing, "马上就好..");
                String pin = "123456";
                wisePadController.sendPinEntryResult(pin);
            } else if (pinEntrySource.equals(WisePadController.PinEntrySource.KEYPAD)) {
                // PIN entry on external PIN pad device

            }


        }

    }


}
