/*
 * Drives an audio-linked EMV card reader through the EmvSwipeController library and turns its
 * asynchronous listener callbacks into status reports sent through the inherited callback method.
 * A public entry point such as getSKN or swiperCard re-runs init, which binds a fresh controller
 * and listener and starts audio, and then a background thread waits 2.5 seconds before issuing the
 * device command. The listener answers the controller's mid-transaction requests (amount, PIN,
 * online result, final confirmation) with fixed values. On a final outcome it reports card data or
 * an error and tears the controller down through stopConnectionDevice, which nulls the shared
 * controller field, so the next operation depends on init running again. A failed
 * auto-configuration writes its returned settings to a file that init later feeds back to the
 * controller, and a successful one deletes that file.
 */
package com.albeza.box.alipay;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; every instance method works on the one emvSwipeController field, which
 * is shared by the caller's thread, BbposInitThread and the library's listener callbacks.
 */
public class CJS_PayManger extends PayManger {

    /**
     * volatile is what makes the double-checked locking in getInstance correct, because a thread
     * that sees a non-null value also sees a fully constructed manager.
     */
    private static volatile CJS_PayManger instance;
    private String trackMsg;

    /**
     * Lazily creates the manager. The second null check inside the lock stops two threads that
     * both passed the first check from each building an instance and each calling init.
     */
    public static CJS_PayManger getInstance() {
        if (instance == null) {
            synchronized (CJS_PayManger.class) {
                if (instance == null) {
                    instance = new CJS_PayManger();
                }
            }
        }
        return instance;
    }

    /**
     * mContext must be set before init, because init passes it to EmvSwipeController.getInstance
     * as the context for the controller.
     */
    private CJS_PayManger() {
        mContext = CustomApplcation.getInstance();
        init();
    }


    /**
     * Replaced on every init and set to null by stopConnectionDevice, so any code that reads it
     * must allow for null.
     */
    EmvSwipeController emvSwipeController;

    /**
     * Requests the device serial number. Thread type 0 calls getKsn, and the answer arrives
     * asynchronously in onReturnKsn, which reports connect_ok or device_error.
     */
    @Override
    public void getSKN() {
        // For one specific manufacturer, the media volume is raised to its maximum before the
        // controller is rebuilt.
        if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
            setMaxVolume(mContext);
        }
        init();
        new BbposInitThread(0).start();
    }

    /**
     * Starts a card read. The params map is not read here. Thread type 1 calls checkCard, and the
     * outcome arrives in onReturnCheckCardResult.
     */
    @Override
    public void swiperCard(HashMap<String, String> params) {
        if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
            setMaxVolume(mContext);
        }
        init();
        new BbposInitThread(1).start();

    }

    @Override
    public void connectionDevice(Object devName, String posCash) {

    }


    @Override
    public String getDeviceNames() {
        // Returns the same fixed name that the listener writes as diviDevice into every successful
        // card result.
        return "spos";
    }


    MyEmvSwipeControllerListener mMyEmvSwipeControllerListener;

    /**
     * Rebuilds the controller with a new listener on each call. It is called from the constructor
     * and again from getSKN and swiperCard, so an earlier stopConnectionDevice does not leave
     * those entry points without a controller.
     */
    @Override
    public void init() {
        try {
            mMyEmvSwipeControllerListener = new MyEmvSwipeControllerListener();
            emvSwipeController = EmvSwipeController.getInstance(mContext, mMyEmvSwipeControllerListener);
            // If creating the controller or starting audio throws, the failure is only logged, and
            // the field may keep its previous value or stay null.
            emvSwipeController.startAudio();
        } catch (Exception e) {
            e.printStackTrace();
            printLog("初始化设备失败，请关闭其他录音程序");
        }

        try {
            // Same directory that onAutoConfigCompleted writes settings.txt into, so a
            // configuration saved there is picked up by the next init.
            String paySet = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe.ui/";
            FileInputStream stream = new FileInputStream(paySet + "settings.txt");
            // available() is taken as the file size, and the whole file is read in a single call.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            String readstring = new String(buffer);
            // An empty file is skipped. A missing file or any other exception goes to the catch
            // below and is only logged, so the controller keeps whatever configuration it already
            // has.
            if (!TextUtils.isEmpty(readstring)) {
                emvSwipeController.setAutoConfig(readstring);
            }
        } catch (Exception e) {
            printLog("读settings.txt失败");
            e.printStackTrace();
        }
    }

    /**
     * Stops audio, resets the controller and drops the reference. The null check makes repeated
     * calls harmless, which matters because several listener paths call this after already
     * reporting a result.
     */
    @Override
    public void stopConnectionDevice() {
        if (emvSwipeController != null) {
            emvSwipeController.stopAudio();
            emvSwipeController.resetEmvSwipeController();
            emvSwipeController = null;
            printLog("关闭超级刷");
        }
    }

    @Override
    public void cancelswiperCard() {
        if (emvSwipeController != null) {
            emvSwipeController.cancelCheckCard();
        }
    }

    @Override
    public void getMacPin(Map<String, String> macPin) {

    }

    @Override
    public void showQRCode(String _time, String qrCode) {

    }

    @Override
    public void requestPosSignUp(int intTranTraceno, int intCurrencyType, String strAmount, String strPin, int intPayType) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> parmsMap) {

    }

    /**
     * Only clears the singleton reference and leaves any controller running. The next getInstance
     * builds a new manager, whose constructor calls init again.
     */
    @Override
    public void destroy() {
        instance = null;
    }

    /**
     * Runs one controller command off the caller's thread, selected by the type passed to the
     * constructor; getSKN passes 0 and swiperCard passes 1.
     */
    class BbposInitThread extends Thread {
        int tempType;

        public BbposInitThread(int type) {
            tempType = type;
        }

        @Override
        public void run() {
            // The command goes out 2500 ms after the init that started audio, and this blocks only
            // this background thread.
            SystemClock.sleep(2500);
            // tempType picks the command: 0 reads the KSN, 1 waits for a card, 2 starts
            // auto-configuration; any other value, or a missing controller, tears the device down
            // and reports code 10.
            EmvSwipeController controller = emvSwipeController;
            // The field is copied to a local first, so the null test and the call use the same
            // reference even if a listener callback nulls the field in between.
            switch (controller == null ? -1 : tempType) {
                case 0:
                    controller.getKsn();
                    break;
                case 1:
                    controller.checkCard();
                    break;
                case 2:
                    controller.startAutoConfig();
                    break;
                default:
                    stopConnectionDevice();
                    callback(SwipeConfig.device_error, "初始化设备异常");
                    break;
            }

        }

    }

    /**
     * Sets the music stream to its maximum volume, passing FLAG_PLAY_SOUND. The value read on the
     * next line is discarded.
     */
    private void setMaxVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Receives every controller event. Most overrides are empty, and only the ones with bodies
     * affect the flow: check-card result, amount, PIN, online and final-confirm requests, batch
     * data, transaction result, errors, auto-config and KSN.
     */
    class MyEmvSwipeControllerListener implements EmvSwipeController.EmvSwipeControllerListener {

        @Override
        public void onReturnPowerOnNfcResult(boolean success, String s, int i) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean success, String atr, String s1, int i) {

        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {

        }

        @Override
        public void onReturnCAPKLocation(String location) {

        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] dataList) {

        }

        @Override
        public void onReturnCAPKList(List<CAPK> capkList) {

        }

        @Override
        public void onReturnCAPKDetail(CAPK capk) {

        }

        @Override
        @Deprecated
        public void onReturnTransactionLog(String log) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] dataList) {

        }

        @Override
        public void onReturnEncryptDataResult(String s, String s1) {

        }

        @Override
        public void onReturnApduResult(boolean success, String response, int returnCode) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {

        }

        @Override
        public void onReturnViposExchangeApduResult(String apdu) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean isSuccess) {

        }

        @Override
        public void onRequestReferProcess(String referData) {

        }

        @Override
        public void onReturnPowerOffNfcResult(boolean isSuccess) {

        }

        @Override
        public void onDeviceHere(boolean isHere) {

        }

        @Override
        public void onReturnBatchData(String tlv) {
            // Decodes the TLV string into a tag-to-value table. The keys are sorted only so that
            // the logged dump appears in a stable order.
            Hashtable<String, String> decodeData = EmvSwipeController.decodeTlv(tlv);
            Object[] arrayKey = decodeData.keySet().toArray();
            Arrays.sort(arrayKey);
            String tlvDump = "";
            for (Object key : arrayKey) {
                tlvDump += key + ": " + decodeData.get(key) + "\n";
            }
            printLog("BBPOS onReturnBatchData =" + tlvDump);
            String encTrackEq = decodeData.get("encTrack2Eq");
            String encPan = decodeData.get("encPAN");
            String encTrack2EqRandomNumber = decodeData.get("encTrack2EqRandomNumber");
            String encBatchMessage = decodeData.get("encBatchMessage");

            // The tag 5f34 value gets a leading "0", so "01" becomes "001"; when the tag is
            // absent, seq is the empty string.
            String seq = decodeData.get("5f34") != null ? "0" + decodeData.get("5f34") : "";
            String tag99 = decodeData.get("99");
            String maskedPAN = decodeData.get("maskedPAN");

            HashMap<String, String> params = new HashMap<>();
            params.put("maskedPAN", decodeData.get("maskedPAN"));
            // Takes the first 16 characters of batchKsn, which must therefore be present and at
            // least 16 characters long, or this throws.
            params.put("divNo", decodeData.get("batchKsn").substring(0, 16));
            params.put("trackMsg", encTrackEq);
            params.put("Div_random", encTrack2EqRandomNumber);
            params.put("BBData", encBatchMessage);
            params.put("seq", seq);
            params.put("cardNo", maskedPAN);
            params.put("transTime", getTradeTime());
            params.put("isICcard", "Yes");
            params.put("readCardType", "ic");
            params.put("diviDevice", "spos");
            // Reports an IC-card read with the encrypted track and batch fields, then releases the
            // device.
            callback(SwipeConfig.swiper_ok, params);
            stopConnectionDevice();
        }

        @Override
        public void onDeviceUnplugged() {

        }

        @Override
        public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

        }

        @Override
        public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {
            // Progress report sent once the controller is ready for a card to be inserted or
            // swiped.
            callback(SwipeConfig.swiper_ing, "请插卡或刷卡..");
        }

        @Override
        public void onRequestCheckServerConnectivity() {

        }

        @Override
        @Deprecated
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {

        }

        @Override
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult, Hashtable<String, String> data) {
            // The device is released first for every result. APPROVED returns without any report
            // from this method, and every other result ends in a device_error.
            stopConnectionDevice();
            if (transactionResult == EmvSwipeController.TransactionResult.APPROVED) {
                return;
            }
            String message;
            // Maps each known result to its own message; any result not listed here falls to a
            // generic unknown-error message.
            if (transactionResult == EmvSwipeController.TransactionResult.TERMINATED)
                message = "设备终止";
            else if (transactionResult == EmvSwipeController.TransactionResult.DECLINED)
                message = "读取不成功";
            else if (transactionResult == EmvSwipeController.TransactionResult.CANCEL)
                message = "设备取消";
            else if (transactionResult == EmvSwipeController.TransactionResult.CAPK_FAIL)
                message = "不成功〔CAPK失败〕";
            else if (transactionResult == EmvSwipeController.TransactionResult.NOT_ICC)
                message = "不是IC卡";
            else if (transactionResult == EmvSwipeController.TransactionResult.CARD_BLOCKED)
                message = "卡被锁";
            else if (transactionResult == EmvSwipeController.TransactionResult.DEVICE_ERROR)
                message = "设备错误";
            else if (transactionResult == EmvSwipeController.TransactionResult.CARD_NOT_SUPPORTED)
                message = "不支持的卡";
            else if (transactionResult == EmvSwipeController.TransactionResult.MISSING_MANDATORY_DATA)
                message = "缺少必要的数据";
            else if (transactionResult == EmvSwipeController.TransactionResult.NO_EMV_APPS)
                message = "无EMV应用程序";
            else if (transactionResult == EmvSwipeController.TransactionResult.INVALID_ICC_DATA)
                message = "无效的ICC数据";
            else if (transactionResult == EmvSwipeController.TransactionResult.CONDITION_NOT_SATISFIED)
                message = "条件未符合";
            else if (transactionResult == EmvSwipeController.TransactionResult.APPLICATION_BLOCKED)
                message = "应用程序被锁";
            else if (transactionResult == EmvSwipeController.TransactionResult.ICC_CARD_REMOVED)
                message = "卡已被拔出";
            else
                message = "设备未知错误";
            callback(SwipeConfig.device_error, message);
        }

        @Override
        public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            // Every branch except ICC reports and releases the device. ICC instead keeps it open
            // and calls startEmv, after which the controller drives the request callbacks further
            // down this listener.
            if (checkCardResult == EmvSwipeController.CheckCardResult.NONE) {
                callback(SwipeConfig.device_error, "未检测到卡");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.ICC) {
                emvSwipeController.startEmv(EmvSwipeController.EmvOption.START);
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NOT_ICC) {
                callback(SwipeConfig.device_error, "不是正确的IC卡");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.BAD_SWIPE) {
                callback(SwipeConfig.device_error, "刷卡不良好");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.MCR) {
                // Magnetic-stripe read. Only a subset of the decoded fields reaches the result map
                // below.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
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
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                StringBuffer buff = new StringBuffer();
                buff.append("formatID:" + formatID + "\n");
                // ksn must be non-null and at least 16 characters long, or this substring throws
                // before any result is reported.
                buff.append("ksn:" + ksn.substring(0, 16) + "\n");
                buff.append("track1Length :" + track1Length + "\n");
                buff.append("track2Length:" + track2Length + "\n");
                buff.append("track3Length:" + track3Length + "\n");
                buff.append("encTracks:" + encTracks + "\n");
                buff.append("randomNumber: " + randomNumber + "\n");
                buff.append("maskedPAN :" + maskedPAN + "\n");
                buff.append("expiryDate:" + expiryDate + "\n");
                buff.append("cardHolderName : " + cardHolderName + "\n");
                buff.append("cardHolderName : " + getTradeTime());
                // The trackMsg field keeps encTracks, while the map sent to the caller carries
                // encTrack2 under the key trackMsg.
                trackMsg = encTracks;
                HashMap<String, String> cardInfo = new HashMap<>();
                // divNo uses the same 16-character KSN prefix as the IC path, so both kinds of
                // card report the device number in one form.
                cardInfo.put("divNo", ksn.substring(0, 16));
                cardInfo.put("track1Length", "" + track1Length);
                cardInfo.put("track2Length", "" + track2Length);
                cardInfo.put("track3Length", "" + track3Length);
                cardInfo.put("trackMsg", encTrack2);
                cardInfo.put("Div_random", randomNumber);
                cardInfo.put("cardNo", maskedPAN);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("transTime", getTradeTime());
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                cardInfo.put("diviDevice", "spos");
                printLog("--------------------cardInfo--------------------" + cardInfo.keySet());
                // Successful stripe read: the result map goes to the caller with isICcard set to
                // "No", and then the device is released.
                callback(SwipeConfig.swiper_ok, cardInfo);
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NO_RESPONSE) {
                callback(SwipeConfig.device_error, "刷卡或插卡不正常");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.TRACK2_ONLY) {
                // A track-2-only read is decoded but still ends as a device_error; none of the
                // values read here are reported.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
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
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                callback(SwipeConfig.device_error, "磁条卡异常");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NFC_TRACK2) {
                // A contactless track-2 result is treated like the track-2-only case: it reports
                // an error and releases the device.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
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
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                callback(SwipeConfig.device_error, "卡异常");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.USE_ICC_CARD) {
                callback(SwipeConfig.device_error, "请使用IC卡");
                stopConnectionDevice();
            } else {
                callback(SwipeConfig.device_error, "卡异常");
                stopConnectionDevice();
            }

        }

        @Override
        public void onRequestPinEntry() {
            // The PIN request is answered at once with a fixed value and never prompts the user,
            // and then a progress message is sent.
            printLog("--------------------onRequestPinEntry--------------------");
            emvSwipeController.sendPinEntryResult("000000");
            callback(SwipeConfig.swiper_ing, "读取中..");
        }

        @Override
        public void onReturnEmvCardNumber(String cardNumber) {

        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            printLog("--------------------onRequestOnlineProcess--------------------");
            // Sends a fixed online-processing result without making any network call, so the EMV
            // flow continues straight away.
            emvSwipeController.sendOnlineProcessResult("8A023030");

            callback(SwipeConfig.swiper_ing, "马上就好..");
        }

        @Override
        public void onDevicePlugged() {

        }

        @Override
        @Deprecated
        public void onRequestAdviceProcess(String tlv) {

        }

        @Override
        public void onRequestTerminalTime() {

        }

        @Override
        public void onRequestVerifyID(String reqData) {

        }

        @Override
        @Deprecated
        public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult startEmvResult, String ksn) {

        }

        @Override
        public void onRequestFinalConfirm() {
            // Final confirmation is always accepted without asking the user.
            emvSwipeController.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestClearDisplay() {
        }

        @Override
        public void onNoDeviceDetected() {

        }

        @Override
        public void onError(EmvSwipeController.Error error) {
            // The device is released before the error is mapped, so the caller receives the error
            // after teardown.
            stopConnectionDevice();
            String errorString = "命令不可用";
            // COMM_ERROR fails every test, including the last one, so it keeps the initial
            // "command not available" text. Any other unlisted error gets the generic
            // unknown-error text.
            if (error == EmvSwipeController.Error.CMD_NOT_AVAILABLE)
                errorString = "命令不可用";
            else if (error == EmvSwipeController.Error.TIMEOUT)
                errorString = "设备无应答";
            else if (error == EmvSwipeController.Error.DEVICE_RESET)
                errorString = "设备已重置";
            else if (error == EmvSwipeController.Error.UNKNOWN)
                errorString = "未知的错误";
            else if (error == EmvSwipeController.Error.DEVICE_BUSY)
                errorString = "设备忙碌";
            else if (error == EmvSwipeController.Error.INPUT_OUT_OF_RANGE)
                errorString = "超出范围的输入";
            else if (error == EmvSwipeController.Error.INPUT_INVALID_FORMAT)
                errorString = "输入格式无效";
            else if (error == EmvSwipeController.Error.INPUT_ZERO_VALUES)
                errorString = "输入是零值";
            else if (error == EmvSwipeController.Error.INPUT_INVALID)
                errorString = "输入无效";
            else if (error == EmvSwipeController.Error.CASHBACK_NOT_SUPPORTED)
                errorString = "不支持提款";
            else if (error == EmvSwipeController.Error.CRC_ERROR)
                errorString = "CRC错误";
            else if (error != EmvSwipeController.Error.COMM_ERROR)
                errorString = "设备未知错误";
            callback(SwipeConfig.device_error, errorString);
        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {

        }

        @Override
        public void onBatchDataDetected() {

        }

        @Override
        public void onRequestSetAmount() {
            printLog("--------------------onRequestSetAmount--------------------");
            // Supplies fixed amount, cashback, currency and transaction-type values, so the card
            // is never charged a caller-chosen amount here.
            emvSwipeController.setAmount("10", "", "840", EmvSwipeController.TransactionType.GOODS);
            callback(SwipeConfig.swiper_ing, "正在读取中..");
        }

        @Override
        public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String s, int i) {

        }

        @Override
        public void onPowerDown() {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {

        }

        @Override
        public void onReturnEmvReport(String s) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean isSuccess, String tlv) {

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> data) {

        }

        @Override
        public void onReturnEmvReportList(Hashtable<String, String> data) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus terminalSettingStatus, String tagValue) {

        }

        @Override
        public void onAutoConfigCompleted(boolean isSuccess, String settings) {
            // Both outcomes release the device first. The message string is built but is not sent
            // through callback.
            stopConnectionDevice();
            String message = "配置结果：" + isSuccess;
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe.ui/";
            if (isSuccess) {
                // On success, any saved settings file is deleted and the result of the delete is
                // ignored. The next init then finds no file and skips setAutoConfig.
                new File(filePath + "settings.txt").delete();
                Toast.makeText(mContext, "配置成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "自动配置完成", Toast.LENGTH_SHORT).show();
                message += "\n配置：" + settings;
                try {
                    // On failure, the returned settings are written out after creating the
                    // directory if needed, so that the next init can feed them to setAutoConfig.
                    File dir = new File(filePath);
                    if (!dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    // The append flag is false, so each write replaces the previous settings file
                    // instead of adding to it.
                    FileOutputStream stream = new FileOutputStream(filePath + "settings.txt", false);
                    stream.write(settings.getBytes());
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    // A write failure is only logged, and the user has already been shown the
                    // completion toast.
                    printLog("设备配置：onAutoConfigError 写文件异常");
                }
            }
        }

        @Override
        public void onReturnReversalData(String tlv) {

        }

        @Override
        public void onReversalDataDetected() {

        }

        @Override
        public void onOnlineProcessDataDetected() {

        }

        @Override
        public void onAutoConfigProgressUpdate(double percentage) {
        }

        @Override
        public void onReturnUpdateCAPKResult(boolean isSuccess) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus terminalSettingStatus) {

        }

        @Override
        public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {

        }

        @Override
        public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
            // An auto-configuration error releases the device and informs the user with a toast;
            // no callback is sent to the caller.
            stopConnectionDevice();
            printLog("设备配置：onAutoConfigError 自动配置失败");
            Toast.makeText(mContext, "自动配置失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReturnKsn(Hashtable<String, String> results) {
            // Only csn decides the outcome. pinKsn and trackKsn are read but never reported.
            String trackKsn = null;
            String uid = null;
            if (results.get("pinKsn") != null) {
                String pinKsn = results.get("pinKsn");
            }
            if (results.get("trackKsn") != null) {
                trackKsn = results.get("trackKsn");
            }
            // Missing keys become empty strings, so the log line and the csn length check below
            // never see null.
            String emvKsn = results.get("emvKsn") == null ? "" : results.get("emvKsn");
            uid = results.get("uid") == null ? "" : results.get("uid");
            String csn = results.get("csn") == null ? "" : results.get("csn");
            printLog("emvKsn=" + emvKsn + "\n" + "uid=" + uid + "\n" + "csn=" + csn + "\n");
            // csn must be exactly 32 characters long, and its first 16 become the inherited ksn.
            // For example, a 32-character csn yields its 16-character prefix, while a 31- or
            // 33-character csn gives device_error.
            if (!TextUtils.isEmpty(csn) && csn.length() == 32) {
                ksn = csn.substring(0, 16);
                deviceConnected = true;
                callback(SwipeConfig.connect_ok, ksn);
            } else {
                callback(SwipeConfig.device_error, "返回设备编号有误");
            }
            // Runs whether or not the csn was valid, so each KSN query ends with the device
            // released.
            stopConnectionDevice();
        }
    }

}
