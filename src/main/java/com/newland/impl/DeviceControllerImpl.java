/*
 * Implements DeviceController as a process-wide singleton over one DeviceManager, used in the
 * order init, connect, then key loading, card reads, PIN entry and EMV. Each module call fetches
 * its module from the connected device afresh. Card reads run on a new thread and report through
 * the SwipCallback given; the EMV flow reports to the caller set by SetCurrentCaller, so that must
 * be set before emvTransStart. Failures on the key, MAC, PIN, card and EMV paths record a
 * two-hex-digit code in statetCode, and the key, MAC and PIN paths also rethrow.
 */
package com.newland.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.controller.DeviceController;
import com.newland.controller.SwipCallback;
import com.newland.eptok.EptokFunction;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Newland ME3x/ME15 reader behind EptokFunction, on the Newland device API. Working keys sit
 * under main key 1: PIN key in slot 2, MAC key in slot 3, track (data) key in slot 4.
 */
public class DeviceControllerImpl implements DeviceController {

    /**
     * Main key index passed with every working key load.
     */
    private static final int MAIN_KEY_INDEX = 1;
    /**
     * Algorithm name handed to readEncryptResult for track encryption.
     */
    private static final String TRACK_ENCRYPT_ALGORITHM = "BY_UNIONPAY_MODEL";
    /** Field 55 tags sent online. */
    private static final List<Integer> L_55TAGS = Arrays.asList(0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95,
            0x9A, 0x9C, 0x9F02, 0x5F2A, 0x82, 0x9F1A, 0x9F03, 0x9F33, 0x9F34, 0x9F35, 0x9F1E, 0x84, 0x9F09,
            0x9F41, 0x9F63);

    /**
     * Created lazily in getInstance; the constructor is private.
     */
    private static DeviceControllerImpl instance;

    /** Readers that also take contactless cards (the prompt then says 挥卡). Set on connect. */
    public boolean isNewDevice;

    /**
     * Taken once at construction, so every call shares this one manager.
     */
    private final DeviceManager deviceManager = ConnUtils.getDeviceManager();
    private Context context;
    private DeviceConnParams connParams;
    private EptokFunction caller;
    /**
     * Set by each magnetic read in readCard, to null when the track read fails; other card types
     * leave it unchanged.
     */
    private SwipResult currentSwipResult;
    /**
     * Set only by the contact EMV path and used by emvSecondAuth; emvStop clears it. The
     * contactless path leaves it untouched.
     */
    private EmvTransController emvController;
    /** The status code of the last device failure, "00" when none. */
    private String statetCode = "00";

    /**
     * synchronized makes sure racing threads create only one instance.
     */
    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceControllerImpl();
        }
        return instance;
    }

    private DeviceControllerImpl() {
    }

    /**
     * Unchecked cast: the caller's variable type decides T, so asking for the wrong ModuleType
     * fails with ClassCastException at the caller's assignment.
     */
    private <T> T module(ModuleType type) {
        @SuppressWarnings("unchecked")
        T m = (T) deviceManager.getDevice().getStandardModule(type);
        return m;
    }

    private void failed(Exception e) {
        // Keeps the low byte of a device error code as two upper-case hex digits, e.g. code 0x1A5
        // becomes "A5"; any other exception becomes "FF".
        statetCode = e instanceof DeviceRTException
                ? String.format("%02X", ((DeviceRTException) e).getCode() & 0xFF) : "FF";
    }

    @Override
    public void init(Context context, String appID, DeviceConnParams deviceConnParams,
                     DeviceEventListener<ConnectionCloseEvent> listener) {
        this.context = context;
        this.connParams = deviceConnParams;
        // Must run before connect; the stored parameters are what getDeviceConnParams returns.
        deviceManager.init(context, appID, deviceConnParams, listener);
    }

    @Override
    public DeviceManager.DeviceConnState getDeviceConnState() {
        return deviceManager.getDeviceConnState();
    }

    @Override
    public DeviceConnParams getDeviceConnParams() {
        return connParams;
    }

    @Override
    public byte[] getParam(int paramCode) {
        return deviceManager.getDevice().getDeviceParams(paramCode);
    }

    @Override
    public void setParam(int paramCode, byte[] value) {
        deviceManager.getDevice().setDeviceParams(paramCode, value);
    }

    @Override
    public void printString(String echoStr) {
        Printer printer = module(ModuleType.COMMON_PRINTER);
        // Blocks for up to 30 seconds while printing.
        printer.print(echoStr, 30, TimeUnit.SECONDS);
    }

    @Override
    public void printBitMap(int paperType, Bitmap bitmap) {
        Printer printer = module(ModuleType.COMMON_PRINTER);
        printer.print(paperType, bitmap, 30, TimeUnit.SECONDS);
    }

    @Override
    public PrinterStatus getPrintStatus() {
        Printer printer = module(ModuleType.COMMON_PRINTER);
        return printer.getStatus();
    }

    @Override
    public void reset() {
        deviceManager.getDevice().reset();
    }

    @Override
    public void destroy() {
        deviceManager.destroy();
    }

    @Override
    public void clearScreen() {
        LCD lcd = module(ModuleType.COMMON_LCD);
        lcd.clearScreen();
    }

    @Override
    public void showMessage(String message) {
        LCD lcd = module(ModuleType.COMMON_LCD);
        lcd.draw(message);
    }

    @Override
    public void showMessageWithinTime(String message, int timeLimt) {
        LCD lcd = module(ModuleType.COMMON_LCD);
        lcd.drawWithinTime(message, timeLimt);
    }

    @Override
    public byte[] encrypt(WorkingKey key, byte[] cipherText) {
        try {
            PinInput pinInput = module(ModuleType.COMMON_PININPUT);
            return pinInput.encrypt(key, cipherText);
        } catch (RuntimeException e) {
            failed(e);
            throw e;
        }
    }

    @Override
    public MacResult caculateMac(WorkingKey key, byte[] cipherText) {
        try {
            PinInput pinInput = module(ModuleType.COMMON_PININPUT);
            return pinInput.calculateMac(MacAlgorithm.MAC_ECB, key, cipherText);
        } catch (RuntimeException e) {
            failed(e);
            throw e;
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceManager.getDevice().getDeviceInfo();
    }

    @Override
    public void addAid(byte[] aid) {
        EmvModule emvModule = module(ModuleType.COMMON_EMV);
        emvModule.addAID(aid);
    }

    @Override
    public void addCapk(byte[] rid, byte[] index, byte[] modul, byte[] exponent, String expireDate, int checkSum) {
        EmvModule emvModule = module(ModuleType.COMMON_EMV);
        emvModule.addCAPublicKey(rid, index, modul, exponent, expireDate, checkSum);
    }

    @Override
    public String getStatetCode() {
        return statetCode;
    }

    @Override
    public void connect() throws Exception {
        deviceManager.connect();
        // A successful connect clears any earlier failure code, then reads whether the reader
        // supports QuickPass, which readCard uses to choose the card types it offers.
        statetCode = "00";
        isNewDevice = getDeviceInfo().isSupportQuickPass();
    }

    /**
     * Any type other than PIN and MAC falls to slot 4, the slot readEncryptedTracks uses.
     */
    private static int keySlot(WorkingKeyType type) {
        switch (type) {
            case PININPUT:
                return 2;
            case MAC:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public void updateWorkingKey(int checkValueLength, WorkingKeyType workingKeyType, byte[] nmkCipherText,
                                 byte[] workingKeyCipherText) {
        // The check value is the first checkValueLength bytes of workingKeyCipherText, e.g. length
        // 4 keeps bytes 0 to 3; a larger length pads with zero bytes. The key loaded is the nmk
        // argument.
        loadWorkingKey(workingKeyType, nmkCipherText, Arrays.copyOf(workingKeyCipherText, checkValueLength));
    }

    @Override
    public void updateWorkingKey4me15(int checkValueLength, WorkingKeyType workingKeyType, byte[] mkCipherText,
                                      byte[] workingKeyCipherText) {
        // Same as updateWorkingKey; both end in loadWorkingKey with the same arguments.
        loadWorkingKey(workingKeyType, mkCipherText, Arrays.copyOf(workingKeyCipherText, checkValueLength));
    }

    private void loadWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        try {
            PinInput pinInput = module(ModuleType.COMMON_PININPUT);
            // Any runtime failure here is recorded in statetCode and rethrown to the caller.
            pinInput.loadWorkingKeyAndVerify(type, MAIN_KEY_INDEX, keySlot(type), key, checkValue);
        } catch (RuntimeException e) {
            failed(e);
            throw e;
        }
    }

    @Override
    public void disConnect() {
        deviceManager.disconnect();
    }

    @Override
    public SwipResult getCurrentSwipResult() {
        return currentSwipResult;
    }

    private Swiper swiper() {
        return module(ModuleType.COMMON_SWIPER);
    }

    /** The card's tracks encrypted under the track key, dispersed with random when given. */
    private SwipResult readEncryptedTracks(byte[] random) {
        SwipResult result = swiper().readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_FIRST_TRACK,
                        SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK},
                TrackSecurityPaddingType.NONE, new WorkingKey(4), TRACK_ENCRYPT_ALGORITHM, random, null);
        // Any result other than SUCCESS turns into null, so callers only test for null.
        return result != null && result.getRsltType() == SwipResultType.SUCCESS ? result : null;
    }

    @Override
    public void swipCard(final String acc, final byte[] mainKeyID, final long acea, final TimeUnit days,
                         final SwipCallback listener) {
        // Runs the blocking read off the calling thread; the callback is invoked on this new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parameters map by position: acc is the prompt text, mainKeyID the random for
                // track encryption, acea and days the timeout.
                listener.SwipResultFunction(readCard(acc, mainKeyID, acea, days));
            }
        }).start();
    }

    private int readCard(String tip, byte[] random, long timeout, TimeUnit unit) {
        try {
            CardReader cardReader = module(ModuleType.COMMON_CARDREADER);
            // Contactless is offered only when connect found QuickPass support.
            OpenCardType[] types = isNewDevice
                    ? new OpenCardType[]{OpenCardType.SWIPER, OpenCardType.ICCARD, OpenCardType.NCCARD}
                    : new OpenCardType[]{OpenCardType.SWIPER, OpenCardType.ICCARD};
            OpenCardReaderEvent event = cardReader.openCardReader(types, timeout, unit, tip, CardRule.UN_ALLOW_LOWER);
            // A null event counts as a user cancel, code 4.
            if (event == null || event.isUserCanceled()) {
                return 4;
            }
            ModuleType[] opened = event.getOpenedCardReaders();
            // Exactly one opened reader is needed; none or several give 3.
            if (!event.isSuccess() || opened == null || opened.length != 1) {
                return 3;
            }
            switch (opened[0]) {
                case COMMON_SWIPER:
                    if (event.getCardResultType() == CardResultType.SWIPE_CARD_FAILED) {
                        return 3;
                    }
                    // IC and contactless cards only report their type here; no card data is read
                    // for them.
                    currentSwipResult = readEncryptedTracks(random);
                    return currentSwipResult == null ? 3 : 0;
                case COMMON_ICCARD:
                    return 1;
                case COMMON_NCCARD:
                // Both contactless module types report 2.
                case COMMON_RFCARD:
                    return 2;
                default:
                    return 3;
            }
        } catch (RuntimeException e) {
            // Device errors do not leave the thread; they are recorded and reported as 3.
            failed(e);
            return 3;
        }
    }

    @Override
    public SwipResult swipCardForPlain(String cardNoType, long acea, TimeUnit days) {
        CardReader cardReader = module(ModuleType.COMMON_CARDREADER);
        OpenCardReaderEvent event = cardReader.openCardReader(new OpenCardType[]{OpenCardType.SWIPER}, acea, days,
                cardNoType, CardRule.UN_ALLOW_LOWER);
        if (event == null || !event.isSuccess()) {
            return null;
        }
        SwipResult result = swiper().readPlainResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK,
                SwiperReadModel.READ_THIRD_TRACK});
        return result != null && result.getRsltType() == SwipResultType.SUCCESS ? result : null;
    }

    /** t is the account (or its hash), masterIndex the PIN length, pinRule the prompt. */
    @Override
    public PinInputEvent startPininput(String t, int masterIndex, String pinRule) {
        try {
            PinInput pinInput = module(ModuleType.COMMON_PININPUT);
            // Always uses PIN key slot 2 and a 60 second timeout, unlike inputPlainPwd, which
            // takes both from its caller.
            return pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK, AccountInputType.USE_ACCOUNT,
                    t, masterIndex, new byte[]{'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F'}, true, pinRule,
                    60, TimeUnit.SECONDS);
        } catch (RuntimeException e) {
            failed(e);
            throw e;
        }
    }

    @Override
    public void startPininput(String t, int masterIndex, String pinRule, DeviceEventListener<PinInputEvent> listener) {
        // Blocks in the synchronous variant, then hands the event to the listener with the
        // listener's UI handler; an exception there propagates before the listener is called.
        listener.onEvent(startPininput(t, masterIndex, pinRule), listener.getUIHandler());
    }

    /** The PIN typed on the keypad for this card, as an encrypted PIN block in hex. */
    @Override
    public String inputPlainPwd(String cardNo, String AmountStr, int masterKeyIndex, int workKeyIndex, long inputTime)
            throws InterruptedException {
        PinInput pinInput = module(ModuleType.COMMON_PININPUT);
        // inputTime is in milliseconds and the PIN length is fixed at 6. Example: AmountStr 12.50
        // shows 金额:12.50元 above the prompt.
        PinInputEvent event = pinInput.startStandardPinInput(new WorkingKey(workKeyIndex), PinManageType.MKSK,
                AccountInputType.USE_ACCOUNT, cardNo, 6, new byte[]{'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F'},
                true, "金额:" + AmountStr + "元\n请输入密码", inputTime, TimeUnit.MILLISECONDS);
        if (event == null || !event.isSuccess()) {
            // A null or unsuccessful event, such as a cancel or a timeout, surfaces as
            // InterruptedException.
            throw new InterruptedException("pin input not completed");
        }
        return ISOUtils.hexString(event.getEncrypPin());
    }

    @Override
    public void SetCurrentCaller(EptokFunction caller) {
        // The EMV callbacks and emvSecondAuth report to this caller.
        this.caller = caller;
    }

    @Override
    public void generateQRCode(int keepShowTime, String qrCodeTxt) throws Exception {
        LCD lcd = module(ModuleType.COMMON_LCD);
        lcd.drawQRCode(qrCodeTxt, keepShowTime);
    }

    /**
     * EptokFunction.emvStart passes ("", amount in yuan, "ICCard" or "RFCard", timeout in s); the
     * results go to that caller's emvTransFunction (step 0).
     */
    @Override
    public void emvTransStart(String transAmount, String cashbackAmount, String transDate, int index) {
        // Captured once, so a later SetCurrentCaller does not redirect this transaction's
        // callbacks.
        final SwipCallback callback = caller;
        // The amount arrives in cashbackAmount as yuan text, e.g. "12.50"; a non-numeric string
        // throws NumberFormatException, which the catch below records and reports as a read
        // failure.
        final BigDecimal amount = new BigDecimal(cashbackAmount);
        try {
            // transDate carries the card kind: only "RFCard" takes the contactless path, anything
            // else the contact EMV path.
            if ("RFCard".equals(transDate)) {
                QPBOCModule qpboc = module(ModuleType.COMMON_QPBOC);
                // Contactless goes online at once with the returned info; the index argument
                // serves as the timeout in seconds.
                EmvTransInfo info = qpboc.startQPBOC(0, 1, amount, index, TimeUnit.SECONDS, true);
                goOnline(callback, info, amount);
            } else {
                EmvModule emvModule = module(ModuleType.COMMON_EMV);
                // The EMV module is initialised again for every contact transaction, before a new
                // controller is made.
                emvModule.initEmvModule(context);
                emvController = emvModule.getEmvTransController(new EmvControllerListener() {
                    @Override
                    public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) {
                        // Multi-application cards, like offline PIN below, cancel the EMV flow and
                        // report an error at step 0.
                        controller.cancelEmv();
                        callback.emvTransFunction(0, 1, "", "", "", "多应用卡暂不支持", "", new byte[0], "");
                    }

                    @Override
                    public void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) {
                        controller.cancelEmv();
                        callback.emvTransFunction(0, 1, "", "", "", "脱机密码暂不支持", "", new byte[0], "");
                    }

                    @Override
                    public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) {
                        // Confirms the card without asking the user.
                        controller.doTransferConfirm(true);
                    }

                    @Override
                    public void onRequestOnline(EmvTransController controller, EmvTransInfo info) {
                        // Gathers tracks and PIN through goOnline and reports them at step 0.
                        goOnline(callback, info, amount);
                    }

                    @Override
                    public void onFallback(EmvTransInfo info) {
                        callback.emvTransFunction(0, 1, "", "", "", "请刷磁条卡", "", new byte[0], "");
                    }

                    @Override
                    public void onEmvFinished(boolean isSuccess, EmvTransInfo info) {
                        // Step 1 reports the outcome with the card sequence number and the field
                        // 55 tags packed from info.
                        callback.emvTransFunction(1, isSuccess ? 0 : 1, "", "", "", isSuccess ? "" : "交易失败",
                                info.getCardSequenceNumber(), info.setExternalInfoPackage(L_55TAGS).pack(), "");
                    }

                    @Override
                    public void onError(EmvTransController controller, Exception e) {
                        failed(e);
                        callback.emvTransFunction(0, 1, "", "", "", "IC卡读卡失败", "", new byte[0], "");
                    }
                });
                // Cashback is zero; the listener above receives every later step.
                emvController.startEmv(amount, BigDecimal.ZERO, true);
            }
        } catch (RuntimeException e) {
            failed(e);
            // A runtime failure in either path is recorded and reported as status 1 at step 0.
            callback.emvTransFunction(0, 1, "", "", "", "IC卡读卡失败", "", new byte[0], "");
        }
    }

    /** Card data for the online request: encrypted track 2 and its random, PIN, field 55. */
    private void goOnline(SwipCallback callback, EmvTransInfo info, BigDecimal amount) {
        SwipResult tracks = readEncryptedTracks(null);
        if (tracks == null) {
            callback.emvTransFunction(0, 1, "", "", "", "读取磁道失败", "", new byte[0], "");
            return;
        }
        String pan = tracks.getAccount().getAcctNo();
        // compareTo, unlike equals, treats 0 and 0.00 alike; a non-zero amount leads the prompt,
        // e.g. 交易金额:12.50元.
        String tip = amount.compareTo(BigDecimal.ZERO) == 0 ? "\n请输入密码:" : "交易金额:" + amount + "元\n请输入密码:";
        PinInputEvent pin = startPininput(pan, 6, tip);
        if (pin == null || pin.isUserCanceled()) {
            // A cancelled PIN entry reports status 14, the cancel code of SwipCallback, with no
            // data.
            callback.emvTransFunction(0, 14, "", "", "", "", "", new byte[0], "");
            return;
        }
        if (!pin.isSuccess()) {
            callback.emvTransFunction(0, 1, "", "", "", "密码输入失败", "", new byte[0], "");
            return;
        }
        // The track read's KSN, cut or zero-padded to 8 bytes, goes out as the random value; no
        // KSN gives an empty string.
        byte[] ksn = tracks.getKsn() == null ? new byte[0] : Arrays.copyOf(tracks.getKsn(), 8);
        // On success the encrypted track 2, encrypted PIN, random, card number, card sequence
        // number, field 55 and expiry go out in SwipCallback's parameter order.
        callback.emvTransFunction(0, 0, ISOUtils.hexString(tracks.getSecondTrackData()),
                ISOUtils.hexString(pin.getEncrypPin()), ISOUtils.hexString(ksn), pan,
                info.getCardSequenceNumber(), info.setExternalInfoPackage(L_55TAGS).pack(), tracks.getValidDate());
    }

    @Override
    public void emvSecondAuth(String serverResData) {
        // Only the contact path sets emvController, so a second issuance without one reports a
        // step-1 failure to the caller.
        if (emvController == null) {
            caller.emvTransFunction(1, 1, "", "", "", "无进行中的IC交易", "", new byte[0], "");
            return;
        }
        // serverResData is hex text from the host, turned into bytes for the second issuance.
        emvController.secondIssuance(ISOUtils.hex2byte(serverResData));
    }

    @Override
    public void emvStop() {
        if (emvController != null) {
            // Cancels the running contact flow and forgets it, so a later emvSecondAuth reports
            // that no transaction is running.
            emvController.cancelEmv();
            emvController = null;
        }
    }
}
