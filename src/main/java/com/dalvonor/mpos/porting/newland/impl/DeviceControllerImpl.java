/*
 * Bridges the DeviceController porting interface onto the vendor SDK's DeviceManager, which is
 * connected over Bluetooth. One static DeviceManager, obtained when the class loads, is shared by
 * every method, so all calls act on the same connected device. init must store the Context before
 * connectDevice and getEmvModule use it, and the module calls go through
 * deviceManager.getDevice(), which depends on an earlier connectDevice. readCard hands a prompt to
 * startTransfer, which opens the reader and blocks on an EventHolder until the reader reports,
 * then routes by card type to swipe, qPBOC or EMV handling; the TransferListener callbacks become
 * ReadCardListener results through dealCardInfo. loadKey fills working-key slots 2, 3 and 4, which
 * startInputPin, calcMAC and the track reads use in turn.
 */
package com.dalvonor.mpos.porting.newland.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.CardType;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.DeviceController;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.KeyType;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.mpos.porting.PortingResCode;
import com.dalvonor.mpos.porting.ReadCardListener;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Used as a lazily created singleton through getInstance; the per-object state is only the Context
 * stored by init, and the rest lives in static fields.
 */
public class DeviceControllerImpl implements DeviceController {

    public static final String MANUFACTURER = "newland";
    public static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
    public static final String TRACK_ENCRYPT_ALGORITHM = "BY_UNIONPAY_MODEL";
    public static final String AMOUNT_FORMAT = "0.00";
    /**
     * Prompt templates shown on the device; the %s receives the amount formatted with
     * AMOUNT_FORMAT, as in readCard and startInputPin.
     */
    public static final String TIP_READ_CARD = "金额:%s元\n请刷卡/插卡/挥卡";
    public static final String TIP_INPUT_PWD = "金额:%s元\n请输入密码";

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static DeviceControllerImpl instance;
    /**
     * Static, so every use of the class works through this one manager; it is assigned in the
     * static initializer before any instance exists.
     */
    private static DeviceManager deviceManager;
    private Context context;
    /**
     * EMV tag list that dealCardInfo passes to setExternalInfoPackage to build icTag55Data; tags
     * are added in the order they are listed in the static initializer.
     */
    private static List<Integer> L_55TAGS = new ArrayList<>();
    /**
     * Execute-result values that isExecuteSuccess accepts for contact (IC) and contactless (RF)
     * results; any other value counts as failure.
     */
    public static final int[] IC_DF75 = {0x00, 0x01, 0x03};
    public static final int[] RF_DF75 = {0x00, 0x01, 0x03, 0x0C, 0x0D, 0x0F, 0x10, 0x11};


    static {
        L_55TAGS.add(0x9F26);
        L_55TAGS.add(0x9F27);
        L_55TAGS.add(0x9F10);
        L_55TAGS.add(0x9F37);
        L_55TAGS.add(0x9F36);
        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9A);
        L_55TAGS.add(0x9C);
        L_55TAGS.add(0x9F02);
        L_55TAGS.add(0x5F2A);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9F1A);
        L_55TAGS.add(0x9F03);
        L_55TAGS.add(0x9F33);
        L_55TAGS.add(0x9F34);
        L_55TAGS.add(0x9F35);
        L_55TAGS.add(0x9F1E);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9F09);
        L_55TAGS.add(0x9F41);
        L_55TAGS.add(0x9F63);
        deviceManager = ConnUtils.getDeviceManager();
    }


    /**
     * The null check and the assignment are not synchronized; only the first call creates the
     * object.
     */
    public static DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceControllerImpl();
        }
        return instance;
    }

    @Override
    public boolean init(Context context) {
        // Kept for connectDevice's deviceManager.init and for getEmvModule's initEmvModule;
        // nothing is checked, so the method always returns true.
        this.context = context;
        return true;
    }

    @Override
    public void connectDevice(String deviceInfo, final ConnectDeviceListener listener) {
        //蓝牙模式参数
        BlueToothV100ConnParams bluetoothConnParams = new BlueToothV100ConnParams(deviceInfo);
        // deviceInfo is used as the Bluetooth connection parameter. Both branches of the close
        // listener are empty, so when the connection closes, no ConnectDeviceListener callback is
        // made.
        deviceManager.init(context, ME3X_DRIVER_NAME, bluetoothConnParams, new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handle) {
                if (event.isSuccess()) {

                } else if (event.isFailed()) {

                }
            }

            @Override
            public Handler getUIHandler() {
                // A null UI handler is passed to the SDK with the close-event listener.
                return null;
            }
        });
        try {
            // connect runs on the caller's thread, and connectSuccess is reported only after it
            // returns without throwing; any exception is mapped to PORTING_1003.
            deviceManager.connect();
            listener.connectSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.connectFailed(newException(PortingResCode.PORTING_1003));
        }
    }

    @Override
    public boolean disconnectDevice() {
        // Tears down the shared manager; the result is always true because exceptions are not
        // caught here.
        deviceManager.destroy();
        return true;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        com.newland.mtype.DeviceInfo deviceInfo = deviceManager.getDevice().getDeviceInfo();
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.manufacturer = MANUFACTURER;
        // The unique SN is split into parts keyed by string codes; when part "04" exists, the
        // serial comes from part "02", and otherwise the plain SN is used. dealCardInfo applies
        // the same rule.
        HashMap<String, String> SNParts = deviceInfo.getDeviceUniqueSNParts(deviceInfo.getDeviceUniqueSN());
        if (SNParts.containsKey("04")) {
            devInfo.sn = SNParts.get("02");
        } else {
            devInfo.sn = deviceInfo.getSN();
        }
        devInfo.productModel = deviceInfo.getPID().toString();
        devInfo.PID = deviceInfo.getSN();
        devInfo.firmwareVer = deviceInfo.getFirmwareVer();
        devInfo.isSupportBluetooth = deviceInfo.isSupportBlueTooth();
        devInfo.isSupportIcCard = deviceInfo.isSupportICCard();
        devInfo.isSupportMagCard = deviceInfo.isSupportMagCard();
        devInfo.isSupportRFCard = deviceInfo.isSupportQuickPass();
        devInfo.isMasterKeyLoaded = deviceInfo.isMainkeyLoaded();
        devInfo.isWorkingKeyLoaded = deviceInfo.isWorkingkeyLoaded();
        return devInfo;
    }

    @Override
    public boolean loadKey(KeyType keyType, byte[] data, byte[] kcv) {
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        try {
            // Master keys go through their own call; every other key type is loaded as a working
            // key into a fixed slot below.
            if (keyType == KeyType.MASTER_KEY) {
                pinInput.loadMainKeyAndVerify(KekUsingType.MAIN_KEY, 0x01, data, kcv, 9);
            } else {
                WorkingKeyType wkType;
                int index;
                // Slot numbers are tied to later use: 2 is read by startInputPin, 3 by calcMAC,
                // and 4 by getTrackData and the swipe path in startTransfer.
                switch (keyType) {
                    case PIN_KEY:
                        index = 2;
                        wkType = WorkingKeyType.PININPUT;
                        break;
                    case MAC_KEY:
                        index = 3;
                        wkType = WorkingKeyType.MAC;
                        break;
                    case TDK_KEY:
                        index = 4;
                        wkType = WorkingKeyType.DATAENCRYPT;
                        break;
                    default:
                        index = 0;
                        wkType = null;
                }
                pinInput.loadWorkingKeyAndVerify(wkType, 1, index, data, kcv);
            }
            // true only when the load-and-verify call returned without throwing; any exception is
            // printed and reported as false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String calcMAC(String data) throws MPOSException {
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        try {
            // Working key slot 3 is the one loadKey fills for MAC_KEY; the MAC bytes are returned
            // as an upper-case hex string.
            byte[] mac = pinInput.calcMac(MacAlgorithm.MAC_ECB, new WorkingKey(3), data.getBytes());
            // Each MAC byte becomes two upper-case hex digits, for example 0x0A gives "0A" and -1
            // (masked to 255) gives "FF".
            StringBuilder hex = new StringBuilder();
            for (byte b : mac) {
                hex.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure of the MAC call, whatever the cause, becomes PORTING_1023.
            throw newException(PortingResCode.PORTING_1023);
        }
    }

    @Override
    public void readCard(long amount, final int timeout, final ReadCardListener listener) {
        // amount is in cents; dividing by 100 is always exact, and "0.00" fixes two decimals, so
        // 1234 becomes "12.34" and 5 becomes "0.05".
        BigDecimal am = new BigDecimal(amount).divide(BigDecimal.valueOf(100));
        DecimalFormat df = new DecimalFormat(AMOUNT_FORMAT);
        try {
            // startTransfer blocks this thread until the reader reports; each path ends in exactly
            // one of the callbacks below, and they map the outcome onto listener.
            startTransfer(context, String.format(TIP_READ_CARD, df.format(am)), am, timeout, new TransferListener() {
                @Override
                public void onDetectMultiCard() {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onOpenCardreaderCanceled() {
                    // Cancellation (a null event, no opened reader, or an interrupted wait) gets
                    // its own code, PORTING_1008; reader and swipe failures use PORTING_1005.
                    listener.onError(newException(PortingResCode.PORTING_1008));
                }

                @Override
                public void onOpenCardreaderError() {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onQpbocFinished(EmvTransInfo qpbocEventCollection) {
                    // qPBOC results are checked against RF_DF75; on success, tracks and IC data
                    // are collected in dealCardInfo.
                    if (isExecuteSuccess(CardType.RF_CARD, qpbocEventCollection.getExecuteRslt())) {
                        dealCardInfo(CardType.RF_CARD, null, qpbocEventCollection, listener);
                    } else {
                        listener.onError(newException(PortingResCode.PORTING_1005));
                    }
                }

                @Override
                public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                    // Application selection, PIN entry, transfer confirmation and fallback
                    // requests are all reported as PORTING_1005, so a card run that reaches any of
                    // these steps ends without card data.
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onSwipMagneticCard(SwipResult swipResult) {
                    dealCardInfo(CardType.MAGNETIC_CARD, swipResult, null, listener);
                }

                @Override
                public void onSwipMagneticCardError() {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                    // The contact-card path reports card data at the online-request step and
                    // checks the result against IC_DF75; this handler makes no further call on
                    // emvTransController.
                    if (isExecuteSuccess(CardType.IC_CARD, emvTransInfo.getExecuteRslt())) {
                        dealCardInfo(CardType.IC_CARD, null, emvTransInfo, listener);
                    } else {
                        listener.onError(newException(PortingResCode.PORTING_1005));
                    }
                }

                @Override
                public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

                @Override
                public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {
                }

                @Override
                public void onError(EmvTransController emvTransController, Exception e) {
                    listener.onError(newException(PortingResCode.PORTING_1005));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            PortingResCode errorCode = PortingResCode.PORTING_1005;
            // A thrown exception whose message contains "timeout" maps to PORTING_1007; a null
            // message or any other text maps to PORTING_1005.
            if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                errorCode = PortingResCode.PORTING_1007;
            }
            listener.onError(newException(errorCode));
        }
    }

    @Override
    public boolean cancelReadCard() {
        try {
            // Cancels by resetting the whole device, which also ends a wait started by readCard;
            // false if the reset throws.
            deviceManager.getDevice().reset();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void startInputPin(long amount, int timeout, String cardNo, InputPinListener listener) {
        // Same cents-to-yuan formatting as readCard, for example 50 becomes "0.50" in the prompt.
        BigDecimal am = new BigDecimal(amount).divide(BigDecimal.valueOf(100));
        DecimalFormat df = new DecimalFormat(AMOUNT_FORMAT);
        String tip = String.format(TIP_INPUT_PWD, df.format(am));

        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        try {
            // Uses working key 2, the slot loadKey fills for PIN_KEY, together with the card
            // number; here timeout is interpreted in milliseconds.
            PinInputEvent inputEvent = pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK,
                    AccountInputType.USE_ACCOUNT, cardNo, 6, new byte[]{'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F'}, true, tip, timeout, TimeUnit.MILLISECONDS);
            if (inputEvent != null && inputEvent.isSuccess()) {
                byte[] encryPin = inputEvent.getEncrypPin();
                // An all-zero encrypted block is reported as a success with pinBlock null and
                // pinLength 0, not as an error.
                if (ISOUtils.isAllZero(encryPin)) {
                    PinInfo pinInfo = new PinInfo();
                    pinInfo.pinBlock = null;
                    pinInfo.pinLength = 0;
                    listener.onSuccess(pinInfo);
                } else {
                    PinInfo pinInfo = new PinInfo();
                    pinInfo.pinBlock = encryPin;
                    pinInfo.pinLength = inputEvent.getInputLen();
                    listener.onSuccess(pinInfo);
                }
            } else {
                // A null event or an unsuccessful one, without an exception, maps to PORTING_1009.
                listener.onError(newException(PortingResCode.PORTING_1009));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PortingResCode errorCode = PortingResCode.PORTING_1006;
            // Exceptions map to PORTING_1017 when the message mentions "timeout", and to
            // PORTING_1006 otherwise.
            if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                errorCode = PortingResCode.PORTING_1017;
            }
            listener.onError(newException(errorCode));
        }
    }

    private MPOSException newException(PortingResCode code) {
        return new MPOSException(MANUFACTURER, code);
    }


    /**
     * Linear search of the array for the card type; for example RF with 0x0C is accepted, IC with
     * 0x0C is not, and MAGNETIC_CARD always gives false.
     */
    private boolean isExecuteSuccess(CardType cardType, int df75) {
        boolean isExecuteSuccess = false;
        switch (cardType) {
            case IC_CARD:
                for (int aIC_DF75 : IC_DF75) {
                    if (aIC_DF75 == df75) {
                        isExecuteSuccess = true;
                        break;
                    }
                }
                break;
            case RF_CARD:
                for (int aRF_DF75 : RF_DF75) {
                    if (aRF_DF75 == df75) {
                        isExecuteSuccess = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return isExecuteSuccess;

    }

    /**
     * Null or empty input gives ""; input of 18 characters or fewer is only upper-cased. For
     * longer input, the last 18 characters stay apart: each 'd' before them becomes '=', and one
     * trailing 'f' is dropped from them. For example, "12345D" followed by seventeen zeros and "F"
     * becomes "12345=" followed by the seventeen zeros.
     */
    private String handleTrack2(String tk2) {
        if (!TextUtils.isEmpty(tk2)) {
            String lowerTk2 = tk2.toLowerCase(Locale.getDefault());
            if (lowerTk2.length() > 18) {
                String left = lowerTk2.substring(0, lowerTk2.length() - 18);
                String right = lowerTk2.substring(lowerTk2.length() - 18, lowerTk2.length());
                if (left.contains("d")) {
                    left = left.replace("d", "=");
                }
                if (right.toLowerCase().endsWith("f")) {
                    right = right.substring(0, right.length() - 1);
                }
                lowerTk2 = left + right;
            }
            return lowerTk2.toUpperCase(Locale.getDefault());
        } else {
            return "";
        }
    }

    /**
     * Magnetic swipes pass their SwipResult in; for IC and RF cards it is null, so the tracks are
     * read afterwards through getTrackData. Every exit either calls onError or onSuccess once.
     */
    private void dealCardInfo(CardType cardType, SwipResult swipResult, EmvTransInfo info, ReadCardListener listener) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.cardType = cardType;
        //03:新大陆
        cardInfo.deviceType = "03";

        if (swipResult == null) {
            try {
                swipResult = getTrackData();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(newException(PortingResCode.PORTING_1005));
                return;
            }
            // getTrackData returns null for a non-SUCCESS read, which is reported the same way as
            // an exception.
            if (swipResult == null) {
                listener.onError(newException(PortingResCode.PORTING_1005));
                return;
            }
        }
        cardInfo.cardNo = swipResult.getAccount().getAcctNo();
        cardInfo.cardExpDate = swipResult.getValidDate();
        cardInfo.track1Data = swipResult.getFirstTrackData() == null ? null : new String(swipResult.getFirstTrackData());
        cardInfo.track2Data = swipResult.getSecondTrackData() == null ? null : new String(swipResult.getSecondTrackData());
        // Applied after the raw copy, so a missing track 2 ends up as "" rather than null.
        cardInfo.track2Data = handleTrack2(cardInfo.track2Data);
        cardInfo.track3Data = swipResult.getThirdTrackData() == null ? null : new String(swipResult.getThirdTrackData());
        try {
            com.newland.mtype.DeviceInfo deviceInfo = deviceManager.getDevice().getDeviceInfo();
            HashMap<String, String> SNParts = deviceInfo.getDeviceUniqueSNParts(deviceInfo.getDeviceUniqueSN());
            if (SNParts.containsKey("04")) {
                cardInfo.sn = SNParts.get("02");
            } else {
                cardInfo.sn = deviceInfo.getSN();
            }
            // HashMap.get gives null when part "03" or "04" is absent, so these fields can be
            // null.
            cardInfo.encryFactor = SNParts.get("03");
            cardInfo.encrySN = SNParts.get("04");
            cardInfo.appVersion = deviceInfo.getAppVer();
            // Right-pads the version with spaces to at least 8 characters, for example "1.0.2"
            // becomes "1.0.2   "; longer values are kept as they are. A null version throws inside
            // the try and is reported as PORTING_1005.
            while (cardInfo.appVersion.length() < 8) {
                cardInfo.appVersion += " ";
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(newException(PortingResCode.PORTING_1005));
            return;
        }
        // Only the EMV and qPBOC paths pass an EmvTransInfo, so magnetic cards get no sequence
        // number or tag 55 data.
        if (info != null) {
            cardInfo.icCardSeqNumber = info.getCardSequenceNumber();
            cardInfo.icTag55Data = info.setExternalInfoPackage(L_55TAGS).pack();
        }
        listener.onSuccess(cardInfo);
    }

    /**
     * Requests all three tracks encrypted with working key 4; any result type other than SUCCESS
     * gives null.
     */
    private SwipResult getTrackData() {
        Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
        SwipResult swipResult = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_FIRST_TRACK,
                        SwiperReadModel.READ_SECOND_TRACK,
                        SwiperReadModel.READ_THIRD_TRACK},
                new WorkingKey(4),
                TRACK_ENCRYPT_ALGORITHM);

        if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
            return swipResult;
        }
        return null;
    }

    private EmvModule getEmvModule() {
        EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
        // The module is re-initialised with the stored Context on every call, so init must have
        // run first.
        emvModule.initEmvModule(context);
        return emvModule;
    }

    private void startTransfer(Context context, String tip, BigDecimal amount
            , int timeout, TransferListener transferListener)
            throws Exception {
        // Sets the terminal clock from the phone before each card read.
        deviceManager.getDevice().setDeviceDate(new Date());
        CardReader cardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
        // A missing reader is reported through the listener instead of an exception, and the
        // method returns without waiting.
        if (cardReader == null) {
            transferListener.onOpenCardreaderError();
            return;
        }
        // A new holder for each call, so a read never sees an event from an earlier one.
        EventHolder<OpenCardReaderEvent> cardReaderEventHandler = new EventHolder<OpenCardReaderEvent>();
        // 监听刷卡器事件
        cardReader.openCardReader(new OpenCardType[]{OpenCardType.SWIPER, OpenCardType.ICCARD, OpenCardType.NCCARD}, timeout,
                TimeUnit.MILLISECONDS, tip, CardRule.UN_ALLOW_LOWER, cardReaderEventHandler);

        try {
            // 阻塞等待事件返回
            cardReaderEventHandler.startWait();
        } catch (InterruptedException e) {
            // Interruption cancels the pending reader call and reports the read as cancelled.
            cardReader.cancelCardRead();
            transferListener.onOpenCardreaderCanceled();
        }
        OpenCardReaderEvent cardReaderEvent = cardReaderEventHandler.event;
        // No event was delivered, so the read counts as cancelled.
        if (cardReaderEvent == null) {
            transferListener.onOpenCardreaderCanceled();
            return;
        }
        if (!cardReaderEvent.isSuccess()) {
            transferListener.onOpenCardreaderError();
            return;
        }
        ModuleType[] types = cardReaderEvent.getOpenedCardReaders();
        // No opened reader counts as cancellation, and more than one (for example a swipe and an
        // insert together) is rejected as a multiple-card error.
        if (types == null || types.length <= 0) {
            transferListener.onOpenCardreaderCanceled();
            return;
        }
        if (types.length > 1) {
            transferListener.onDetectMultiCard();
            return;
        }
        SwipResult swipResult = null;
        switch (types[0]) {
            case COMMON_SWIPER:
                // The reader can already report a failed swipe, in which case no track read is
                // attempted.
                if (cardReaderEvent.getCardResultType() == CardResultType.SWIPE_CARD_FAILED) {
                    transferListener.onSwipMagneticCardError();
                    return;
                }
                Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
                // Only tracks 2 and 3 are requested here, with no padding and working key 4,
                // unlike getTrackData, which also asks for track 1.
                swipResult = swiper.readEncryptResult(new SwiperReadModel[]{
                        SwiperReadModel.READ_SECOND_TRACK,
                        SwiperReadModel.READ_THIRD_TRACK},
                        TrackSecurityPaddingType.NONE,
                        new WorkingKey(4),
                        TRACK_ENCRYPT_ALGORITHM, null, null);
                if (swipResult == null) {
                    transferListener.onSwipMagneticCardError();
                    return;
                }
                if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
                    transferListener.onSwipMagneticCard(swipResult);
                } else {
                    transferListener.onSwipMagneticCardError();
                    return;
                }
                return;

            case COMMON_NCCARD:
            case COMMON_RFCARD:
                QPBOCModule qpbocModule = (QPBOCModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_QPBOC);
                // The contactless run completes inside this call, and its result goes straight to
                // onQpbocFinished, where readCard checks it against RF_DF75.
                EmvTransInfo emvTransInfo = qpbocModule.startQPBOC(0, 1, amount, (long) timeout, TimeUnit.SECONDS, true);
                transferListener.onQpbocFinished(emvTransInfo);
                break;
            case COMMON_ICCARD:
                // Passing transferListener to the controller is what routes EMV events such as
                // onRequestOnline and onError to readCard's handlers; the second amount passed to
                // startEmv is zero.
                EmvModule emvModule = getEmvModule();
                emvModule.setOnlinePinConfig(null);
                emvModule.getEmvTransController(transferListener)
                        .startEmv(amount, new BigDecimal("0"), true);
        }
    }

    @Override
    public boolean finish() {
        return true;
    }

    /**
     * One-shot latch for a single SDK event: onEvent stores the event and sets isClosed, and
     * startWait returns once the flag is set.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
        private final Object syncObj = new Object();
        private boolean isClosed = false;
        private T event;

        @Override
        public void onEvent(T event, Handler handle) {
            // Stored before the lock is taken; the waiter reads it only after it wakes from the
            // notify inside the lock.
            this.event = event;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        void startWait() throws InterruptedException {
            synchronized (syncObj) {
                // The flag is read under the same lock that onEvent uses to set it, so an event
                // delivered before startWait makes it return without waiting.
                if (!this.isClosed) {
                    syncObj.wait();
                }
            }
        }

        @Override
        public Handler getUIHandler() {
            // As with the connection listener, a null UI handler is passed to the SDK.
            return null;
        }
    }


}
