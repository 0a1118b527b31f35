// Stand-in for com.bbpos.wisepad.WisePadController of the BBPOS WisePad SDK (Bluetooth EMV
// reader with PIN pad; vendor jar, not served). It is not a driver: whether a reader answers and
// what it answers (device info, card read, EMV TLV, PIN entry, transaction result, errors) comes
// from the settable static Device holder, which a test or a run fills in; answers reach the
// listener later on the main thread, in the order the SDK calls it.
package com.bbpos.wisepad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.emvswipe.EmvSwipeController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WisePadController {

    public enum CheckCardMode { SWIPE, INSERT, TAP, SWIPE_OR_INSERT }

    public enum CheckCardResult {
        NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD,
        TAP_CARD_DETECTED
    }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR,
        APPLICATION_BLOCKED, ICC_CARD_REMOVED, CARD_BLOCKED, CARD_NOT_SUPPORTED,
        CONDITION_NOT_SATISFIED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NO_EMV_APPS
    }

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
        INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR,
        COMM_ERROR, FAIL_TO_START_BTV2, FAIL_TO_START_BTV4, FAIL_TO_START_AUDIO,
        INVALID_FUNCTION_IN_CURRENT_MODE, COMM_LINK_UNINITIALIZED, BTV2_ALREADY_STARTED,
        BTV4_ALREADY_STARTED, BTV4_NOT_SUPPORTED, FAIL_TO_START_SERIAL
    }

    public enum PinEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN, INCORRECT_PIN, WRONG_PIN_LENGTH }

    public enum PinEntrySource { PHONE, KEYPAD }

    public enum PhoneEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, WRONG_LENGTH }

    public enum EmvOption { START, START_WITH_FORCE_ONLINE }

    public enum TransactionType { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, VOID, REVERSAL }

    public enum BatteryStatus { LOW, CRITICALLY_LOW }

    public enum StartEmvResult { SUCCESS, FAIL }

    public enum PrintResult { SUCCESS, NO_PAPER, OVERHEAT, PRINTER_ERROR, WRONG_CMD }

    public enum TerminalSettingStatus { SUCCESS, LENGTH_INCORRECT, TLV_INCORRECT, TAG_NOT_FOUND, BOOTLOADER_NOT_SUPPORT, TAG_INCORRECT }

    public enum CurrencyCharacter {
        A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, SPACE, DIRHAM,
        DOLLAR, EURO, POUND, RIYAL, RIYAL_2, RUPEE, WON, YEN, YUAN, DOT, SLASH_AND_DOT
    }

    public enum DisplayText {
        AMOUNT_OK_OR_NOT, APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK, CANCEL_OR_ENTER,
        CAPK_LOADING_FAILED, CARD_ERROR, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN, INSERT_CARD,
        INSERT_OR_SWIPE_CARD, INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD, INSERT_OR_TAP_CARD,
        LAST_PIN_TRY, MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, ONLINE_REQUIRED, PIN_OK, PLEASE_WAIT,
        PRESENT_ONLY_ONE_CARD, PROCESSING, PROCESSING_ERROR, REFER_TO_YOUR_PAYMENT_DEVICE, REMOVE_CARD,
        SELECT_ACCOUNT, TAP_CARD_AGAIN, TRANSACTION_TERMINATED, TRY_AGAIN, TRY_ANOTHER_INTERFACE,
        USE_CHIP_READER, USE_MAG_STRIPE, WELCOME
    }

    /**
     * The simulated reader: what the paired device would answer. Nothing is preset.
     */
    public static class Device {
        /** Whether a reader answers the Bluetooth connect. */
        public static boolean present;
        /** Answer to getDeviceInfo (keys such as "csn", "firmwareVersion", "batteryLevel"). */
        public static Hashtable<String, String> deviceInfo;
        /** Outcome of checkCard and the decoded card fields that go with it. */
        public static CheckCardResult cardResult;
        public static Hashtable<String, String> cardData;
        /** PIN pad answer to startPinEntry (keys "epb", "ksn", "randomNumber"). */
        public static PinEntryResult pinResult;
        public static Hashtable<String, String> pinData;
        /** Chip card: TLV of onRequestOnlineProcess, of the batch data, and the final result. */
        public static String onlineTlv;
        public static String batchTlv;
        public static TransactionResult transactionResult;
        /** When set, the next command fails with this error instead. */
        public static Error error;
        /** What the reader was last given by checkCard (amount, session keys). */
        public static Hashtable<String, Object> lastCheckCard;

        public static void reset() {
            lastCheckCard = null;
            present = false; deviceInfo = null; cardResult = null; cardData = null; pinResult = null;
            pinData = null; onlineTlv = null; batchTlv = null; transactionResult = null; error = null;
        }
    }

    public interface WisePadControllerListener {
        void onWaitingForCard(CheckCardMode cardMode);
        void onConnected(BluetoothDevice bluetoothDevice);
        void onDisconnected();
        void onRequestSetAmount();
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data);
        void onReturnBatchData(String tlv);
        void onReturnTransactionLog(String log);
        void onReturnReversalData(String tlv);
        void onReturnAmountConfirmResult(boolean isSuccess);
        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> data);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onRequestVerifyID(String reqData);
        void onRequestCheckServerConnectivity();
        void onRequestOnlineProcess(String tlv);
        void onRequestTerminalTime();
        void onRequestDisplayText(DisplayText displayText);
        void onRequestReferProcess(String referData);
        void onRequestAdviceProcess(String tlv);
        void onRequestFinalConfirm();
        void onRequestInsertCard();
        void onBatteryLow(BatteryStatus batteryStatus);
        void onError(Error errorState, String error);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onAudioDeviceNotFound();
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestClearDisplay();
        void onRequestPrintData(int index, boolean isReprint);
        void onReturnAmount(Hashtable<String, String> data);
        void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);
        void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onReturnEmvCardBalance(boolean isSuccess, String tlv);
        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEmvLoadLog(String[] dataList);
        void onReturnEmvTransactionLog(String[] dataList);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnEncryptPinResult(Hashtable<String, String> data);
        void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String cardNumber);
        void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
        void onReturnPrintResult(PrintResult printResult);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String tagValue);
        void onReturnScanResults(List<BluetoothDevice> foundDevices);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnViposExchangeApduResult(String apdu);
        void onScanStopped();
        void onScanTimeout();
        void onWaitingReprintOrPrintNext();
        void onRequestPinEntry(PinEntrySource pinEntrySource);
    }

    private static WisePadController instance;
    private WisePadControllerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private WisePadController(Context context) {
    }

    public static WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) {
            instance = new WisePadController(context);
        }
        instance.listener = listener;
        return instance;
    }

    /** The reader answers asynchronously. */
    private void answer(Runnable r) {
        handler.post(r);
    }

    private boolean failed() {
        final WisePadControllerListener l = listener;
        if (!connected) {
            answer(() -> l.onError(Error.COMM_LINK_UNINITIALIZED, "not connected"));
            return true;
        }
        if (Device.error != null) {
            final Error e = Device.error;
            answer(() -> l.onError(e, e.name()));
            return true;
        }
        return false;
    }

    public void connect(final BluetoothDevice device) {
        final WisePadControllerListener l = listener;
        // The device argument is ignored and no Bluetooth link is opened, unlike the SDK, which
        // connects to that paired reader; only Device.present decides.
        connected = Device.present;
        if (connected) {
            answer(() -> l.onConnected(device));
        } else {
            answer(() -> l.onError(Error.FAIL_TO_START_BTV2, "no answer"));
        }
    }

    public void disconnect() {
        final WisePadControllerListener l = listener;
        if (connected) {
            connected = false;
            answer(() -> l.onDisconnected());
        }
    }

    public boolean isDevicePresent() {
        return connected;
    }

    public void getDeviceInfo() {
        if (failed()) {
            return;
        }
        final WisePadControllerListener l = listener;
        final Hashtable<String, String> info = Device.deviceInfo == null
                ? new Hashtable<String, String>() : new Hashtable<String, String>(Device.deviceInfo);
        answer(() -> l.onReturnDeviceInfo(info));
    }

    public void checkCard(Hashtable<String, Object> params) {
        if (failed()) {
            return;
        }
        // Params are only copied for tests to read; the SDK sends them to the reader.
        Device.lastCheckCard = new Hashtable<String, Object>(params);
        final WisePadControllerListener l = listener;
        answer(() -> l.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT));
        if (Device.cardResult == null) {
            answer(() -> l.onError(Error.TIMEOUT, "no card"));
            return;
        }
        final CheckCardResult result = Device.cardResult;
        final Hashtable<String, String> data = Device.cardData == null
                ? new Hashtable<String, String>() : new Hashtable<String, String>(Device.cardData);
        answer(() -> l.onReturnCheckCardResult(result, data));
    }

    public void cancelCheckCard() {
        final WisePadControllerListener l = listener;
        answer(() -> l.onReturnCancelCheckCardResult(true));
    }

    /**
     * Params are ignored in this stub; the SDK passes them to the reader to start the EMV flow.
     */
    public void startEmv(Hashtable<String, Object> params) {
        if (failed()) {
            return;
        }
        final WisePadControllerListener l = listener;
        answer(() -> l.onReturnStartEmvResult(StartEmvResult.SUCCESS, null));
        answer(() -> l.onRequestSetAmount());
    }

    /**
     * Amount, cashback, currency and type are ignored in this stub; the SDK sends them to the
     * reader.
     */
    public void setAmount(String amount, String cashbackAmount, String currencyCode,
                          TransactionType transactionType, CurrencyCharacter[] currencyCharacters) {
        final WisePadControllerListener l = listener;
        final String tlv = Device.onlineTlv;
        answer(() -> l.onRequestOnlineProcess(tlv));
    }

    /**
     * Empty in this stub; the SDK passes the time to the reader.
     */
    public void sendTerminalTime(String terminalTime) {
    }

    /**
     * The host's response TLV is ignored in this stub; the SDK hands it to the reader to finish
     * the card transaction.
     */
    public void sendOnlineProcessResult(String tlv) {
        final WisePadControllerListener l = listener;
        answer(() -> l.onRequestFinalConfirm());
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        final WisePadControllerListener l = listener;
        final String batch = Device.batchTlv;
        final TransactionResult result = !confirmed ? TransactionResult.CANCEL
                : Device.transactionResult == null ? TransactionResult.DEVICE_ERROR : Device.transactionResult;
        if (batch != null) {
            answer(() -> l.onReturnBatchData(batch));
        }
        answer(() -> l.onReturnTransactionResult(result, new Hashtable<String, String>()));
    }

    /**
     * Params are ignored in this stub; the SDK passes them to the PIN pad.
     */
    public void startPinEntry(Hashtable<String, Object> params) {
        if (failed()) {
            return;
        }
        final WisePadControllerListener l = listener;
        final PinEntryResult result = Device.pinResult == null ? PinEntryResult.TIMEOUT : Device.pinResult;
        final Hashtable<String, String> data = Device.pinData == null
                ? new Hashtable<String, String>() : new Hashtable<String, String>(Device.pinData);
        answer(() -> l.onReturnPinEntryResult(result, data));
    }

    /**
     * Empty in this stub; the SDK passes the PIN to the reader.
     */
    public void sendPinEntryResult(String pin) {
    }

    /**
     * The TLV decoding of the EmvSwipe SDK of the same maker (same private-tag names), with EMV
     * tags keyed in upper-case hex ("5F34").
     */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> out = new Hashtable<String, String>();
        for (java.util.Map.Entry<String, String> e : EmvSwipeController.decodeTlv(tlv).entrySet()) {
            String key = e.getKey();
            out.put(key.matches("[0-9a-f]+") ? key.toUpperCase() : key, e.getValue());
        }
        return out;
    }
}
