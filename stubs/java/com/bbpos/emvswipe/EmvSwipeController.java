// Stand-in for com.bbpos.emvswipe.EmvSwipeController of the BBPOS EmvSwipe SDK (audio-jack EMV
// reader; vendor jar, not served). It is not a driver: the reader's answers (KSN, card read,
// EMV TLV, transaction result, errors) come from the settable static Device holder, which a test
// or a run fills in, and are handed to the listener later on the main thread, in the order the
// SDK calls it, as a reader answers over its link.
package com.bbpos.emvswipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EmvSwipeController {

    public enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT, TAP }

    public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, NFC_TRACK2 }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR,
        CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA,
        CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED, ICC_CARD_REMOVED
    }

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
        INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR,
        COMM_ERROR
    }

    public enum EmvOption { START }

    public enum TransactionType { GOODS }

    public enum DisplayText { PLEASE_WAIT }

    public enum StartEmvResult { SUCCESS }

    public enum TerminalSettingStatus { SUCCESS }

    public enum BatteryStatus { LOW, CRITICALLY_LOW }

    public enum AutoConfigError { PHONE_NOT_SUPPORTED }

    public enum NfcDataExchangeStatus { SUCCESS }

    /**
     * The simulated reader: what the plugged-in device would answer. Nothing is preset.
     */
    public static class Device {
        /** Answer to getKsn (keys such as "csn", "emvKsn", "uid"); null: the reader does not answer. */
        public static Hashtable<String, String> ksn;
        /** Outcome of checkCard and the decoded card fields that go with it. */
        public static CheckCardResult cardResult;
        public static Hashtable<String, String> cardData;
        /** Chip card: TLV sent with onRequestOnlineProcess and onReturnBatchData, and the final result. */
        public static String onlineTlv;
        public static String batchTlv;
        public static TransactionResult transactionResult;
        /** When set, the next command fails with this error instead. */
        public static Error error;
        /** Auto-configuration outcome (startAutoConfig). */
        public static boolean autoConfigOk;
        public static String autoConfigSettings;

        public static void reset() {
            ksn = null; cardResult = null; cardData = null; onlineTlv = null; batchTlv = null;
            transactionResult = null; error = null; autoConfigOk = false; autoConfigSettings = null;
        }
    }

    public interface EmvSwipeControllerListener {
        void onReturnPowerOnNfcResult(boolean success, String s, int i);
        void onReturnPowerOnIccResult(boolean success, String atr, String s1, int i);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onReturnCAPKLocation(String location);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
        void onReturnEmvLoadLog(String[] dataList);
        void onReturnCAPKList(List<CAPK> capkList);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnTransactionLog(String log);
        void onReturnEmvTransactionLog(String[] dataList);
        void onReturnEncryptDataResult(String s, String s1);
        void onReturnApduResult(boolean success, String response, int returnCode);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onReturnViposExchangeApduResult(String apdu);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onRequestReferProcess(String referData);
        void onReturnPowerOffNfcResult(boolean isSuccess);
        void onDeviceHere(boolean isHere);
        void onReturnBatchData(String tlv);
        void onDeviceUnplugged();
        void onRequestDisplayText(DisplayText displayText);
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onRequestCheckServerConnectivity();
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onRequestPinEntry();
        void onReturnEmvCardNumber(String cardNumber);
        void onRequestOnlineProcess(String tlv);
        void onDevicePlugged();
        void onRequestAdviceProcess(String tlv);
        void onRequestTerminalTime();
        void onRequestVerifyID(String reqData);
        void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn);
        void onRequestFinalConfirm();
        void onRequestClearDisplay();
        void onNoDeviceDetected();
        void onError(Error error);
        void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
        void onBatchDataDetected();
        void onRequestSetAmount();
        void onReturnNfcDataResult(NfcDataExchangeStatus status, String s, int i);
        void onPowerDown();
        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
        void onReturnEmvReport(String s);
        void onReturnEmvCardBalance(boolean isSuccess, String tlv);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnEncryptPinResult(Hashtable<String, String> data);
        void onReturnEmvReportList(Hashtable<String, String> data);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String tagValue);
        void onAutoConfigCompleted(boolean isSuccess, String settings);
        void onReturnReversalData(String tlv);
        void onReversalDataDetected();
        void onOnlineProcessDataDetected();
        void onAutoConfigProgressUpdate(double percentage);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus);
        void onBatteryLow(BatteryStatus batteryStatus);
        void onAutoConfigError(AutoConfigError autoConfigError);
        void onReturnKsn(Hashtable<String, String> results);
    }

    private static EmvSwipeController instance;
    private EmvSwipeControllerListener listener;
    private boolean audioStarted;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and no audio link is set up, unlike the SDK, which drives the reader
     * through the phone's audio jack.
     */
    private EmvSwipeController(Context context) {
    }

    /** The reader answers asynchronously. */
    private void answer(Runnable r) {
        handler.post(r);
    }

    public static EmvSwipeController getInstance(Context context, EmvSwipeControllerListener listener) {
        if (instance == null) {
            instance = new EmvSwipeController(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void startAudio() {
        // Only sets the flag that failed() checks; the SDK starts the audio link to the reader
        // here.
        audioStarted = true;
    }

    public void stopAudio() {
        audioStarted = false;
    }

    public void resetEmvSwipeController() {
    }

    public void setAutoConfig(String settings) {
    }

    private boolean failed() {
        final EmvSwipeControllerListener l = listener;
        if (Device.error != null) {
            final Error e = Device.error;
            answer(() -> l.onError(e));
            return true;
        }
        if (!audioStarted) {
            answer(() -> l.onError(Error.COMM_ERROR));
            return true;
        }
        return false;
    }

    public void getKsn() {
        if (failed()) {
            return;
        }
        final EmvSwipeControllerListener l = listener;
        if (Device.ksn == null) {
            answer(() -> l.onError(Error.TIMEOUT));
            return;
        }
        final Hashtable<String, String> ksn = new Hashtable<String, String>(Device.ksn);
        answer(() -> l.onReturnKsn(ksn));
    }

    public void checkCard() {
        if (failed()) {
            return;
        }
        final EmvSwipeControllerListener l = listener;
        answer(() -> l.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT));
        if (Device.cardResult == null) {
            answer(() -> l.onError(Error.TIMEOUT));
            return;
        }
        final CheckCardResult result = Device.cardResult;
        final Hashtable<String, String> data = Device.cardData == null
                ? new Hashtable<String, String>() : new Hashtable<String, String>(Device.cardData);
        answer(() -> l.onReturnCheckCardResult(result, data));
    }

    public void cancelCheckCard() {
        final EmvSwipeControllerListener l = listener;
        answer(() -> l.onReturnCancelCheckCardResult(true));
    }

    public void startEmv(EmvOption option) {
        if (failed()) {
            return;
        }
        final EmvSwipeControllerListener l = listener;
        answer(() -> l.onRequestSetAmount());
    }

    /**
     * Amount, cashback, currency and type are ignored in this stub; the SDK sends them to the
     * reader before it asks for online processing.
     */
    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        final EmvSwipeControllerListener l = listener;
        final String tlv = Device.onlineTlv;
        answer(() -> l.onRequestOnlineProcess(tlv));
    }

    /**
     * Empty in this stub; the SDK passes the PIN to the reader.
     */
    public void sendPinEntryResult(String pin) {
    }

    /**
     * The host's response TLV is ignored in this stub; the SDK hands it to the reader to finish
     * the card transaction.
     */
    public void sendOnlineProcessResult(String tlv) {
        final EmvSwipeControllerListener l = listener;
        final String batch = Device.batchTlv;
        final TransactionResult result = Device.transactionResult == null
                ? TransactionResult.DEVICE_ERROR : Device.transactionResult;
        if (batch != null) {
            answer(() -> l.onReturnBatchData(batch));
        }
        answer(() -> l.onReturnTransactionResult(result, new Hashtable<String, String>()));
    }

    /**
     * Empty in this stub; the SDK passes the confirmation to the reader.
     */
    public void sendFinalConfirmResult(boolean confirmed) {
    }

    public void startAutoConfig() {
        final EmvSwipeControllerListener l = listener;
        final boolean ok = Device.autoConfigOk;
        final String settings = Device.autoConfigSettings;
        if (ok || settings != null) {
            answer(() -> l.onAutoConfigCompleted(ok, settings));
        } else {
            answer(() -> l.onAutoConfigError(AutoConfigError.PHONE_NOT_SUPPORTED));
        }
    }

    /**
     * Decodes BER-TLV hex into a table keyed by the lower-case hex tag. The reader's private
     * tags are given the SDK's field names (this stand-in's own numbering): C0 batchKsn,
     * C1 onlineMessageKsn, C2 encBatchMessage, C3 encOnlineMessage, C4 maskedPAN, C5 encTrack2Eq,
     * C6 encTrack2EqRandomNumber, C7 encPAN.
     */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> out = new Hashtable<String, String>();
        if (tlv == null) {
            return out;
        }
        String[] names = {"batchKsn", "onlineMessageKsn", "encBatchMessage", "encOnlineMessage",
                "maskedPAN", "encTrack2Eq", "encTrack2EqRandomNumber", "encPAN"};
        int i = 0;
        while (i + 4 <= tlv.length()) {
            int first = Integer.parseInt(tlv.substring(i, i + 2), 16);
            int tagLen = 2;
            if ((first & 0x1F) == 0x1F) {
                tagLen = 4;
                while ((Integer.parseInt(tlv.substring(i + tagLen - 2, i + tagLen), 16) & 0x80) != 0) {
                    tagLen += 2;
                }
            }
            String tag = tlv.substring(i, i + tagLen).toLowerCase();
            i += tagLen;
            int len = Integer.parseInt(tlv.substring(i, i + 2), 16);
            i += 2;
            if ((len & 0x80) != 0) {
                int n = len & 0x7F;
                len = Integer.parseInt(tlv.substring(i, i + n * 2), 16);
                i += n * 2;
            }
            String value = tlv.substring(i, Math.min(tlv.length(), i + len * 2));
            i += len * 2;
            if (tag.length() == 2 && first >= 0xC0 && first <= 0xC7) {
                out.put(names[first - 0xC0], value);
            } else {
                out.put(tag, value);
            }
        }
        return out;
    }
}
