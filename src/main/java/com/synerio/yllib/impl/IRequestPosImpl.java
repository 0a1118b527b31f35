/*
 * Adapts a card-terminal SDK, reached through SdkProxy, to RequestXGDPosInterface: each request
 * method starts an asynchronous SDK call, and each SDK listener callback becomes a call on one
 * ICallBackPosListener. initSDK must run first, because it fetches the Communication object and
 * the terminal, card reader, PIN pad, EMV and display handles that the other requests use. The
 * device-info callback stores the id that requestPosSignUp checks before it loads working keys.
 * checkCard and requestGetCardCode start a card search, and shared fields such as isGetCardNum,
 * tradeType, amount and randomNumber then decide whether the flow goes on to PIN entry, to an EMV
 * process, or only reports the card number.
 */
package com.synerio.yllib.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.SdkProxy;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.cardReader.CardReaderEntity;
import com.dorvovan.oaf.api.cardReader.CardReaderFailEnum;
import com.dorvovan.oaf.api.cardReader.CardReaderTypeEnum;
import com.dorvovan.oaf.api.cardReader.OnCardReaderListener;
import com.dorvovan.oaf.api.cardReader.TrackAlgorithmModeEnum;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.dorvovan.oaf.api.communication.OnDeviceScannerListener;
import com.dorvovan.oaf.api.communication.ScanFailEnum;
import com.dorvovan.oaf.api.display.DisPlayContentList;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.display.DisplayContentEntity;
import com.dorvovan.oaf.api.display.DisplayDirectEnum;
import com.dorvovan.oaf.api.display.DisplayModeEnum;
import com.dorvovan.oaf.api.emv.EmvAttributeEntity;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.emv.EmvTransFlowEnum;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.emv.LoadEmvAttributeEnum;
import com.dorvovan.oaf.api.emv.OnEmvProcessListener;
import com.dorvovan.oaf.api.emv.OnLoadEmvAttributeListener;
import com.dorvovan.oaf.api.emv.OperateCodeEnum;
import com.dorvovan.oaf.api.emv.TradeTypeEnum;
import com.dorvovan.oaf.api.pinpad.CaclMacFailEnum;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.DesAlgorithmModeEnum;
import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.InputPinFailEnum;
import com.dorvovan.oaf.api.pinpad.MacTypeEnum;
import com.dorvovan.oaf.api.pinpad.OnCalculatMACListener;
import com.dorvovan.oaf.api.pinpad.OnGetDeviceKSNListener;
import com.dorvovan.oaf.api.pinpad.OnInputPinListener;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.pinpad.OnPinPadListener;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.pinpad.PinPadEntity;
import com.dorvovan.oaf.api.pinpad.WorkKeyTypeEnum;
import com.dorvovan.oaf.api.pinpad.WorkingKeyEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.synerio.yllib.util.RandomHexGenerator;
import com.synerio.yllib.api.ICallBackPosListener;
import com.synerio.yllib.api.RequestXGDPosInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.scf4a.Event;

/**
 * Holds one session's state: the SDK handles, the callback and the fields that describe the card
 * read in progress. The listener fields below are built with the object and read these fields when
 * the SDK calls them, so each result reflects whatever the latest request left there.
 */
public class IRequestPosImpl implements RequestXGDPosInterface {

    private Context context;//上下文
    private ICallBackPosListener callBackListener;//数据返回接口

    private Communication communication;//通信设备
    //设备id
    private static String deviceId = "";
    //psamId
    private String psamId = "";

    /**
     * Replaced by every checkCard call and echoed back with card info and MAC results;
     * requestGetCardCode leaves it unchanged.
     */
    private String randomNumber = "";//随机数

    /**
     * The cardType byte from the last checkCard. The value 0x00 makes the magnetic path show the
     * amount before PIN entry, and 0x31 makes the IC paths run a balance check instead of a
     * purchase.
     */
    private byte tradeType = 0;//交易类型
    /**
     * True selects card-number-only reporting through onReceiveCardCode. It also chooses the error
     * category passed to onReceiveError: 5 when true, 4 when false.
     */
    private boolean isGetCardNum;//是否只获取卡号
    /**
     * Decimal string that the IC paths parse with Double.parseDouble; requestGetCardCode does not
     * change it, so the value left by the last checkCard is used.
     */
    private String amount = "0";//金额

    @Override
    public void setCallBack(ICallBackPosListener listener) {
        // May be set or replaced at any time; every callback below checks it for null, so events
        // that arrive with no listener are dropped.
        callBackListener = listener;
    }

    /***********************************************初始化sdk步骤开始**********************************************/
    private Terminal terminal;
    private CardReader cardReader;
    private PinPad pinPad;
    private EmvHandler emvHandler;
    private Display display;

    @Override
    public void initSDK(Context context) {
        // Only NullPointerException is caught here, so any other runtime exception from the SDK
        // reaches the caller.
        try {
            this.context = context;
            // Every handle is taken from the same Communication object before the link is opened;
            // later requests use these fields directly.
            communication = SdkProxy.getCommunication();
            terminal = communication.getTerminal();
            cardReader = communication.getCardReader();
            pinPad = communication.getPinPad();
            emvHandler = communication.getEmvHandler();
            display = communication.getDisplay();
            // Opens an SPP link with the stored context; a device is then chosen through
            // startScanner and requestOpenDevice.
            communication.open(Event.ConnectType.SPP, this.context);
            LogUtils.debug("mContext:{}", this.context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /********************************************unInitSDK步骤开始************************************************/

    @Override
    public void unInitSDK() {
        // If communication is already null, close throws, the catch below runs, and the remaining
        // fields keep their old values.
        try {
            this.context = null;
            // Closes the link before the handles are cleared. After this, requests reach null
            // fields, and most of them catch the exception and only print it.
            communication.close();
            this.communication = null;
            this.cardReader = null;
            this.terminal = null;
            this.emvHandler = null;
            this.pinPad = null;
            this.display = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /********************************************unInitSDK步骤结束***********************************************/

    @Override
    public void startScanner() {
        try {
            // Each device found is passed on through scannerListener to onScannerResult; scan
            // failures are not reported.
            this.communication.startScanner(this.scannerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScanner() {
        try {
            this.communication.stopScanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************************连接设备步骤开始*************************************************/

    @Override
    public void requestOpenDevice(int channel, String blueToothAddress, int timeOut) {
        try {
            LogUtils.debug("mac地址:{}", blueToothAddress);
            // The outcome arrives through deviceConnectListener as onReceiveOpenDevice(true) or
            // onReceiveOpenDevice(false); an exception thrown here is reported as code "0x00" with
            // category 1.
            communication.startConnect(blueToothAddress, deviceConnectListener);//连接蓝牙设备
        } catch (Exception e) {
            e.printStackTrace();
            if (callBackListener != null) {
                callBackListener.onReceiveError("0x00", 1, "参数不正确");
            }
        }
    }

    /**
     * 查看设备连接状态
     */
    @Override
    public boolean getConnectionStatus() {
        try {
            // Returns false when the call throws, for example when communication is null before
            // initSDK or after unInitSDK.
            return communication.getConnectionStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*************************************************断线连接步骤开始********************************************/

    @Override
    public void requestCloseDevice() {
        try {
            // Uses the same listener as the connect call, so a completed disconnect reaches the
            // caller as onReceiveOpenDevice(false).
            communication.disConnect(deviceConnectListener);//断开连接
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************断线连接步骤结束******************************************/

    /****************************************请求设备信息等待开始***********************************************/

    @Override
    public void requestDeviceInfo(int timeOut) {
        try {
            // The answer arrives in terminalInfoListener, which stores the id that sign-up later
            // compares against.
            terminal.getTerminalInfo(terminalInfoListener);//获取设备信息，获取终端信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************************设备重启********************************************************/

    @Override
    public void requestResetPos() {
        try {
            // Fire-and-forget: no callback reports the result of the reset.
            terminal.resetTerminal();//重启pos
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************签到***************************************************/

    @Override
    public void requestPosSignUp(String deviceId, String workingKey, int timeOut) {
        try {
            // Rejects the request with "0x03" and category 3 unless the id equals the one stored
            // by the device-info callback, so requestDeviceInfo must finish first. The key string
            // also needs at least 120 characters; characters beyond 120 are ignored.
            if (!IRequestPosImpl.deviceId.equals(deviceId) || TextUtils.isEmpty(workingKey)
                    || workingKey.length() < 120) {
                if (callBackListener != null) {
                    callBackListener.onReceiveError("0x03", 3, "参数不正确");
                }
                return;
            }
            LogUtils.debug("call updateWorkingKey().");
            List<WorkingKeyEntity> keys = new ArrayList<>();

            // The 120 hex characters are cut into three 40-character blocks: PIN key at 0–32 with
            // check value at 32–40, MAC key at 40–72 with check value at 72–80, and TD key at
            // 80–112 with check value at 112–120. Each key is 32 hex characters and each check
            // value is 8.
            byte[] pKey = ByteUtils.hexString2ByteArray(workingKey.substring(0, 32));
            byte[] pCheck = ByteUtils.hexString2ByteArray(workingKey.substring(32, 40));
            WorkingKeyEntity pinKey = new WorkingKeyEntity(WorkKeyTypeEnum.PINKEY, DesAlgorithmModeEnum.TDES, pKey, pCheck);
            keys.add(pinKey);

            byte[] mKey = ByteUtils.hexString2ByteArray(workingKey.substring(40, 72));
            byte[] mCheck = ByteUtils.hexString2ByteArray(workingKey.substring(72, 80));
            WorkingKeyEntity macKey = new WorkingKeyEntity(WorkKeyTypeEnum.MACKEY, DesAlgorithmModeEnum.TDES, mKey, mCheck);
            keys.add(macKey);

            byte[] tKey = ByteUtils.hexString2ByteArray(workingKey.substring(80, 112));
            byte[] tCheck = ByteUtils.hexString2ByteArray(workingKey.substring(112, 120));
            WorkingKeyEntity tdKey = new WorkingKeyEntity(WorkKeyTypeEnum.TDKEY, DesAlgorithmModeEnum.TDES, tKey, tCheck);
            keys.add(tdKey);

            // Loads all three keys at index 0 in one call; the result comes back through
            // pinPadListener.onLoadWorkingKey as onReceiveSignUp(true) or onReceiveSignUp(false).
            pinPad.loadWorkingKey(0, keys, pinPadListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the keys, such as a failed hex conversion, is reported
            // as "0x04" with category 3.
            if (callBackListener != null) {
                callBackListener.onReceiveError("0x04", 3, "签到失败,其它错误");
            }
        }
    }

    /*****************************************************POS签到流程结束**********************************************/
    /*****************************************************POS读卡流程开始**********************************************/
    //卡类型代码
    private int cardTypeCode = 1;
    //获取到的卡号
    private String cardNumber = "";
    //一磁道数据
    private String track1 = "";
    //二磁道数据
    private String track2 = "";
    //三磁导数据
    private String track3 = "";
    //卡有效期
    private String expiryDate = "";
    //pinBlock
    private String pinBlock = "";
    //ICData
    private String icData = "";
    //序列
    private String serials = "";

    @Override
    public void checkCard(int channel, String mAmount, String tAmount, byte cardType) {
        try {
            // Resets the per-transaction state before the search, so the listeners see the new
            // amount, trade type and random value and run the full flow rather than the
            // card-number-only flow.
            amount = mAmount;
            tradeType = cardType;
            randomNumber = RandomHexGenerator.randomHex(16);
            LogUtils.error("strRandomNum:{}", randomNumber);
            isGetCardNum = false;

            // strArgs is randomNumber followed by the hex of xor8 applied to randomNumber and
            // FFFFFFFFFFFFFFFF; the reader receives it as random data for the DISPERSED_BY_RANDOM
            // track mode.
            String strArgs = randomNumber + ByteUtils.byteArray2HexString(ByteUtils.xor8(ByteUtils.hexString2ByteArray(randomNumber),
                    ByteUtils.hexString2ByteArray("FFFFFFFFFFFFFFFF")));
            LogUtils.error("randomString:{}", strArgs);

            List<DisplayContentEntity> content = new ArrayList<>();
            DisplayContentEntity m2 = new DisplayContentEntity(2, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_CENTER_DISPLAY, "请刷卡/插卡/挥卡");
            content.add(m2);
            DisPlayContentList disPlayContentList = new DisPlayContentList(30, content);
            display.displayOnMultiLine(disPlayContentList);
            // Waits 50 ms between the display command and the card search command.
            SystemClock.sleep(50);

            // Waits for a magnetic, contact IC or contactless card; the reader's answer goes to
            // cardReaderListener.onSearchResult or onSearchFail.
            CardReaderEntity cardReaderEntity = new CardReaderEntity(CardReaderTypeEnum.WAIT_MAG_IC_RF_CARD, 30, TrackAlgorithmModeEnum.DISPERSED_BY_RANDOM);//(30s)
            cardReaderEntity.setKeyIndex(0);
            cardReaderEntity.setOrderId(new byte[0]);
            cardReaderEntity.setRandomData(ByteUtils.hexString2ByteArray(strArgs));

            cardReader.startSearch(cardReaderEntity, cardReaderListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example a random value that is not valid hex, is reported as
            // "0x00" with category 4.
            if (callBackListener != null) {
                callBackListener.onReceiveError("0x00", 4, "参数错误");
            }
        }
    }

    @Override
    public void requestGetCardCode(int channel, int timeOut) {
        try {
            // Only this flag changes; amount, tradeType and randomNumber keep the values from the
            // last checkCard.
            isGetCardNum = true;
            List<DisplayContentEntity> content = new ArrayList<>();
            DisplayContentEntity m2 = new DisplayContentEntity(2, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_CENTER_DISPLAY, "请刷卡/插卡/挥卡");
            content.add(m2);
            DisPlayContentList disPlayContentList = new DisPlayContentList(30, content);
            display.displayOnMultiLine(disPlayContentList);
            SystemClock.sleep(50);

            // Unlike checkCard, the search timeout comes from the caller, and the random data is
            // empty.
            CardReaderEntity cardReaderEntity = new CardReaderEntity(CardReaderTypeEnum.WAIT_MAG_IC_RF_CARD, timeOut, TrackAlgorithmModeEnum.DISPERSED_BY_RANDOM);
            cardReaderEntity.setKeyIndex(0);
            cardReaderEntity.setOrderId(new byte[0]);
            cardReaderEntity.setRandomData(new byte[0]);

            cardReader.startSearch(cardReaderEntity, cardReaderListener);
        } catch (Exception e) {
            // Failures here are only printed; no error callback is made.
            e.printStackTrace();
        }
    }

    @Override
    public void requestMacDataEnc(byte[] macData, int algorithm) {
        // A null input returns without any callback.
        if (macData == null) {
            return;
        }
        try {
            // Uses key index 0 and ECB mode; the MAC or failure arrives in macListener.
            pinPad.calculateMAC(0, MacTypeEnum.ECB, macData, macListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emvUpdateParam(int imvParam, int type, byte[] emv, int timeOut) {
        if (emv == null) {
            return;
        }
        // Type 0 loads an AID and type 1 loads a public key, each as one added record; any other
        // type makes no SDK call and no callback.
        switch (type) {
            case 0:
                try {
                    // The result comes back through emvAttributeListener.onUpdateAID.
                    emvHandler.loadAID(OperateCodeEnum.ADD_ONE, emv, emvAttributeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // The result comes back through emvAttributeListener.onUpdatePublicKey.
                    emvHandler.loadPublicKey(OperateCodeEnum.ADD_ONE, emv, emvAttributeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void getDeviceTwentyOneInfo(String cardNumber) {//获取设备ID密钥信息
        try {
            // The answer is forwarded by deviceKsnListener; the card-read listeners also call this
            // method after reporting card info.
            pinPad.getDeviceTwentyOneInfo(cardNumber, deviceKsnListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/***********************************************************POS读卡流程结束************************************************/

    /**********************************************************设备信息监听***************************************************/
    OnGetDeviceKSNListener deviceKsnListener = new OnGetDeviceKSNListener() {

        // Forwards the SDK entity unchanged to the caller.
        @Override
        public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceTwentyOneEntity) {//返回设备信息
            if (callBackListener != null) {
                callBackListener.onReceiveTwentyOneInfo(deviceTwentyOneEntity);
            }
        }
    };

    /**
     * Both link events come back through this one listener, so the caller tells connect from
     * disconnect by the boolean.
     */
    OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {//连接设备监听

        @Override
        public void onDeviceConnected() {//设备连接成功
            if (callBackListener != null) {
                callBackListener.onReceiveOpenDevice(true);
            }
        }

        @Override
        public void onDeviceDisConnected() {//设备断开连接
            if (callBackListener != null) {
                callBackListener.onReceiveOpenDevice(false);
            }
        }
    };

    OnDeviceScannerListener scannerListener = new OnDeviceScannerListener() {
        //扫描监听
        @Override
        public void onScannerResult(BluetoothDevice bluetoothDevice) {
            if (callBackListener != null) {
                callBackListener.onScannerResult(bluetoothDevice);
            }
        }

        // Scan failures are swallowed; the caller gets no notice.
        @Override
        public void onScanFailed(ScanFailEnum scanFailEnum) {
        }
    };

    OnGetTerminalInfoListener terminalInfoListener = new OnGetTerminalInfoListener() {

        @Override
        public void onGetTerminalInfo(TerminalInfoEntity entity) {
            // Both fields take getPsamId, so the caller receives the same value twice. Nothing is
            // stored when no callback is set, and sign-up then compares against the id kept from
            // before.
            if (entity != null && callBackListener != null) {
                deviceId = entity.getPsamId();
                psamId = entity.getPsamId();
                callBackListener.onReceiveDeviceInfo(deviceId, psamId);
            }
        }

        // Battery and time callbacks are ignored.
        @Override
        public void onReceiveBatteryState(boolean isNormal) {
        }

        @Override
        public void onGetTerminalTime(DateTimeEntity dateTimeEntity) {
        }
    };

    /****************************************************POS签到监听******************************************************/
    OnPinPadListener pinPadListener = new OnPinPadListener() {
        /**
         * 监听主密钥
         */
        @Override
        public void onLoadMasterKey(OnLoadKeyResultEnum onLoadKeyResultEnum) {

            // The master-key result is only logged.
            LogUtils.debug("onReceive onLoadMasterKey result:{}", onLoadKeyResultEnum);
        }

        @Override
        public void onLoadWorkingKey(OnLoadKeyResultEnum onLoadKeyResultEnum) {

            LogUtils.debug("onReceive onLoadWorkingKey result:{}", onLoadKeyResultEnum);
            // SUCCESS reports true; every other result reports false.
            switch (onLoadKeyResultEnum) {
                case SUCCESS:
                    if (callBackListener != null) {
                        callBackListener.onReceiveSignUp(true);
                    }
                    break;
                default:
                    if (callBackListener != null) {
                        callBackListener.onReceiveSignUp(false);
                    }
                    break;
            }

        }

        // Encrypted master-key results are ignored.
        @Override
        public void onLoadEncryptMKey(OnLoadKeyResultEnum onLoadKeyResultEnum) {

        }
    };
    /*****************************************************EMV参数更新监听********************************************************/
    OnLoadEmvAttributeListener emvAttributeListener = new OnLoadEmvAttributeListener() {
        // TLV get and set results are ignored; only AID and public-key updates are reported.
        @Override
        public void onGetTlv(LoadEmvAttributeEnum loadEmvAttributeEnum, byte[] bytes) {
        }

        @Override
        public void onSetTlv(LoadEmvAttributeEnum loadEmvAttributeEnum) {
        }

        @Override
        public void onUpdatePublicKey(LoadEmvAttributeEnum loadEmvAttributeEnum, byte[] bytes) {

            LogUtils.debug("onReceive onLoadPublicKey() result:{}", loadEmvAttributeEnum);
            // Uses the same mapping as onUpdateAID, so the caller's onReceiveUpdateParam does not
            // say which kind of record was loaded.
            switch (loadEmvAttributeEnum) {
                case SUCCESS:
                    if (callBackListener != null) {
                        callBackListener.onReceiveUpdateParam(true);
                    }
                    break;
                default:
                    if (callBackListener != null) {
                        callBackListener.onReceiveUpdateParam(false);
                    }
                    break;
            }
        }

        @Override
        public void onUpdateAID(LoadEmvAttributeEnum loadEmvAttributeEnum, byte[] bytes) {
            LogUtils.debug("onReceive onLoadAID() result:{}", loadEmvAttributeEnum);

            switch (loadEmvAttributeEnum) {
                case SUCCESS:
                    if (callBackListener != null) {
                        callBackListener.onReceiveUpdateParam(true);
                    }
                    break;
                default:
                    if (callBackListener != null) {
                        callBackListener.onReceiveUpdateParam(false);
                    }
                    break;
            }
        }
    };
    OnCalculatMACListener macListener = new OnCalculatMACListener() {

        @Override
        public void onCalculatMACSuccess(CalculationMacEntity macEntity) {

            // Sends the MAC as hex together with randomNumber, which is the value from the last
            // checkCard, not one tied to this MAC.
            if (macEntity != null && callBackListener != null) {
                callBackListener.onReceiveMacDataEnc(ByteUtils.byteArray2HexString(macEntity.getMacData()), randomNumber);
            }

        }

        @Override
        public void onCalculationMacFail(CaclMacFailEnum caclMacFailEnum) {

            LogUtils.debug("onReceive onCalculationMacFail().");

            String errStr = "";
            String strErrorCode = "";
            // Each known failure gets its own code, with category 6 for MAC errors. A value not
            // listed leaves both strings empty, and the error callback is still made.
            switch (caclMacFailEnum) {
                case OTHER_ERROR:
                    errStr = "其它错误";
                    strErrorCode = "0x04";
                    break;
                case ALGORITHM_NOTSUPPORT:
                    errStr = "mac算法不支持";
                    strErrorCode = "0x01";
                    break;
                case KEY_NOT_EXIST:
                    errStr = "mac密钥不存在";
                    strErrorCode = "0x02";
                    break;
            }

            if (callBackListener != null) {
                callBackListener.onReceiveError(strErrorCode, 6, errStr);
            }

        }
    };
    /**
     * Replaced by each contact or contactless read before the EMV process starts.
     */
    private EmvAttributeEntity emvAttribute = null;
    OnCardReaderListener cardReaderListener = new OnCardReaderListener() {

        @Override
        public void onSearchResult(CardInfoEntity cardInfoEntity) {
            LogUtils.debug("onReceive onSearchResult()");

            // Waits 50 ms before acting on the search result.
            SystemClock.sleep(50);
            if (cardInfoEntity != null) {
                byte cardType = cardInfoEntity.getCardType();
                // 0x01 and 0x21 take the magnetic path, 0x02 the contact IC path, and 0x04 the
                // contactless path, while 0x41 reports an error. Any other type, or a null entity,
                // produces no callback at all.
                switch (cardType) {
                    case 0x01:
                    case 0x21:
                        // Stores the track data from the read and clears serials and icData, since
                        // these are filled only by the EMV result.
                        cardTypeCode = 1;
                        cardNumber = cardInfoEntity.getCardNumber();
                        track1 = cardInfoEntity.getTrack1();
                        track2 = cardInfoEntity.getTrack2();
                        track3 = cardInfoEntity.getTrack3();
                        expiryDate = cardInfoEntity.getExpiryDate();
                        serials = "";
                        icData = "";

                        LogUtils.debug("isGetCardNum:{},mICallBackPosListener:{}", isGetCardNum, callBackListener);

                        // The card-number-only flow reports the trimmed card number and ends
                        // without PIN entry.
                        if (isGetCardNum) {
                            if (callBackListener != null) {
                                callBackListener.onReceiveCardCode(cardNumber.trim());
                            }
                        } else {
                            // pinType starts at 3. For trade type 0x00 the amount is shown on two
                            // lines; otherwise the terminal is reset, the code waits 50 ms, and
                            // pinType becomes 2.
                            int pinType = 3;
                            if (tradeType == 0x00) {
                                List<DisplayContentEntity> content = new ArrayList<>();
                                DisplayContentEntity m1 = new DisplayContentEntity(1, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_LEFT_DISPLAY, "金额:");
                                DisplayContentEntity m2 = new DisplayContentEntity(2, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_RIGHT_DISPLAY, "" + amount);
                                content.add(m1);
                                content.add(m2);
                                DisPlayContentList disPlayContentList = new DisPlayContentList(30, content);
                                display.displayOnMultiLine(disPlayContentList);
                            } else {
                                terminal.resetTerminal();
                                SystemClock.sleep(50);
                                pinType = 2;
                            }
                            // Requests PIN entry for the card number with TPK type 0 and key index
                            // 0. inputPinListener then reports the card info or an error.
                            PinPadEntity pinPadEntity = new PinPadEntity(30, pinType, DisplayModeEnum.POSITIVE_DISPLAY);
                            pinPadEntity.setTpkType(0);
                            pinPad.inputPin(pinPadEntity, 0, cardNumber, inputPinListener);
                        }
                        break;
                    case 0x02:

                        // Contact IC card: code 2, so card info later carries "02".
                        cardTypeCode = 2;
                        LogUtils.debug("Card typ：IC card");
                        emvAttribute = new EmvAttributeEntity();
                        // Converts the decimal amount to twelve digits of minor units: "12.34"
                        // gives 1234.0, which rounds to 1234 and formats as "000000001234".
                        String strMoney = String.format("%012d", Math.round(Double.parseDouble(amount) * 100));
                        emvAttribute.setAuthAccount(strMoney);
                        if (isGetCardNum) {
                            // SIMPLE for card-number-only reads and FULL otherwise; PIN entry is
                            // requested only in the full flow.
                            emvAttribute.setEmvProcess(EmvTransFlowEnum.SIMPLE);
                        } else {
                            emvAttribute.setEmvProcess(EmvTransFlowEnum.FULL);
                        }
                        // Trade type 0x31 becomes a balance check; every other value becomes a
                        // purchase.
                        if (tradeType == 0x31) {
                            emvAttribute.setTradeType(TradeTypeEnum.CHECK_BALANCE);
                        } else {
                            emvAttribute.setTradeType(TradeTypeEnum.CONSUME);
                        }
                        emvAttribute.setForceOnLine(true);
                        emvAttribute.setNeedInputPin(!isGetCardNum);
                        emvAttribute.setIsRf(false);
                        // A 16-byte array filled with 0x31 is set as TEK2_TEXT; the contactless
                        // path does not set this value.
                        byte[] pan = new byte[16];
                        Arrays.fill(pan, (byte) 0x31);
                        emvAttribute.setTEK2_TEXT(pan);

                        // The EMV outcome arrives in emvProcessListener.onEmvProcessResult.
                        emvHandler.startEmvProcess(emvAttribute, emvProcessListener);
                        break;
                    case 0x04:

                        // Contactless card: code 3. The setup matches the contact path except that
                        // isRf is true and no TEK2_TEXT is set.
                        cardTypeCode = 3;
                        LogUtils.debug("Card typ：Contactless card");
                        emvAttribute = new EmvAttributeEntity();

                        String strMoney1 = String.format("%012d", Math.round(Double.parseDouble(amount) * 100));
                        emvAttribute.setAuthAccount(strMoney1);
                        if (isGetCardNum) {
                            emvAttribute.setEmvProcess(EmvTransFlowEnum.SIMPLE);
                        } else {
                            emvAttribute.setEmvProcess(EmvTransFlowEnum.FULL);
                        }
                        if (tradeType == 0x31) {
                            emvAttribute.setTradeType(TradeTypeEnum.CHECK_BALANCE);
                        } else {
                            emvAttribute.setTradeType(TradeTypeEnum.CONSUME);
                        }
                        emvAttribute.setForceOnLine(true);
                        emvAttribute.setNeedInputPin(!isGetCardNum);
                        emvAttribute.setIsRf(true);
                        emvHandler.startEmvProcess(emvAttribute, emvProcessListener);
                        break;
                    case 0x41:
                        if (callBackListener != null) {
                            // Reports the 0x41 result with its own code, using category 5 or 4
                            // depending on the flow.
                            callBackListener.onReceiveError("0x41", isGetCardNum ? 5 : 4, "IC不能降级使用");
                        }
                        break;
                }
            }
        }

        @Override
        public void onSearchFail(CardReaderFailEnum cardReaderFailEnum) {
            LogUtils.debug("onReceive onSearchFail()");
            String strErrorMessage = "";
            String strErrorNum = "";
            // Maps the reader failure to a code: timeout gives "0x10", read error gives "0x11",
            // cancel gives "0x00", and anything else gives "0x31".
            switch (cardReaderFailEnum) {
                case READ_CARD_TIMEOUT:
                    strErrorMessage = "读卡超时";
                    strErrorNum = "0x10";
                    break;
                case READ_CARD_ERROR:
                    strErrorMessage = "读卡错误";
                    strErrorNum = "0x11";
                    break;
                case CANCEL_READ_CARD:
                    strErrorMessage = "取消读卡";
                    strErrorNum = "0x00";
                    break;
                default:
                    strErrorMessage = "其它错误";
                    strErrorNum = "0x31";
                    break;
            }

            if (callBackListener != null) {
                // Category 5 for the card-number-only flow and 4 for the full flow.
                callBackListener.onReceiveError(strErrorNum, isGetCardNum ? 5 : 4, strErrorMessage);
            }

        }
    };
    //pinblock
    OnInputPinListener inputPinListener = new OnInputPinListener() {

        @Override
        public void onInputPinSuccess(InputPinEntity inputPinEntity) {

            LogUtils.debug("onReceive onInputPinSuccess()");
            // Resets the terminal before the result is reported.
            terminal.resetTerminal();
            // The PIN block from the pad is sent as uppercase hex.
            pinBlock = "" + ByteUtils.byteArray2HexString(inputPinEntity.getData());

            if (callBackListener != null) {
                // The card type goes out as "0" plus the code, so "01" for magnetic. The empty
                // string fills one fixed slot, and serials and icData are the values cleared by
                // the magnetic path.
                callBackListener.onReceiveCardInfo("0" + cardTypeCode, deviceId, psamId, track1,
                        track2, track3, pinBlock.toUpperCase(), randomNumber,
                        cardNumber, expiryDate, "",
                        serials, icData);
                SystemClock.sleep(50);

                // After 50 ms, requests the TwentyOne info using the last six characters of the
                // card number: "6222021234567890" gives "567890". This needs a card number of at
                // least six characters.
                getDeviceTwentyOneInfo(cardNumber.substring(cardNumber.length() - 6, cardNumber.length()));//读卡成功后，自动读取设备ID密钥信息
            }
        }

        @Override
        public void onInputPinFail(InputPinFailEnum inputPinFailEnum) {

            LogUtils.debug("onReceive onInputPinFail() :{}", inputPinFailEnum);
            String strErrorMessage = "";
            String strErrorNum = "";

            // Every failure, including bypass, resets the terminal first.
            terminal.resetTerminal();

            // Cancel, missing key, timeout and other errors each report their own code with
            // category 4.
            switch (inputPinFailEnum) {
                case CANCEL_INPUT:
                    strErrorNum = "0x01";
                    strErrorMessage = "取消输入密码";

                    if (callBackListener != null) {
                        callBackListener.onReceiveError(strErrorNum, 4, strErrorMessage);
                    }

                    break;
                case PINKEY_NOT_EXIST:
                    strErrorNum = "0x04";
                    strErrorMessage = "密钥不存在";

                    if (callBackListener != null) {
                        callBackListener.onReceiveError(strErrorNum, 4, strErrorMessage);
                    }

                    break;
                case INPUT_TIMEOUT:
                    strErrorNum = "0x10";
                    strErrorMessage = "输入超时";

                    if (callBackListener != null) {
                        callBackListener.onReceiveError(strErrorNum, 4, strErrorMessage);
                    }

                    break;
                case OTHER_ERROR:
                    strErrorNum = "0x03";
                    strErrorMessage = "其它错误";

                    if (callBackListener != null) {
                        callBackListener.onReceiveError(strErrorNum, 4, strErrorMessage);
                    }

                    break;
                case ENTER_BYPASS:
                    // Bypass counts as success with a PIN block of all F characters; the card info
                    // report and the follow-up request are the same as after a PIN is entered.
                    pinBlock = "FFFFFFFFFFFFFFFF";
                    pinBlock = pinBlock.toUpperCase();

                    if (callBackListener != null) {
                        callBackListener.onReceiveCardInfo("0" + cardTypeCode, deviceId, psamId, track1,
                                track2, track3, pinBlock.toUpperCase(), randomNumber,
                                cardNumber, expiryDate, "",
                                serials, icData);
                        SystemClock.sleep(50);

                        getDeviceTwentyOneInfo(cardNumber.substring(cardNumber.length() - 6, cardNumber.length()));//读卡成功后，自动读取设备ID密钥信息
                    }

                    break;
            }

        }
    };
    OnEmvProcessListener emvProcessListener = new OnEmvProcessListener() {
        // The cardholder PIN prompt, application selection, card-number confirmation and
        // certificate checks are left to the SDK; these callbacks do nothing here.
        @Override
        public void onCardHolderInputPin(boolean isOnlinePin, int leftTimes) {

        }

        @Override
        public void onEmvProcessResult(ICCardEntity iccardEntity) {
            LogUtils.debug("onReceive onEmvProcessResult().");

            // The terminal is reset before the EMV result is examined, whatever the outcome.
            terminal.resetTerminal();
            if (iccardEntity != null) {
                // A terminal result of 1 is reported as read failure "0x05".
                if (iccardEntity.getTerminalDealResult() == 1) {
                    if (callBackListener != null) {
                        callBackListener.onReceiveError("0x05", isGetCardNum ? 5 : 4, "读卡失败");
                    }
                } else {
                    // The EMV result replaces the stored card fields; tracks 1 and 3 are blanked
                    // because only track 2 comes from the chip.
                    icData = iccardEntity.getIcData();
                    track1 = "";
                    track3 = "";
                    cardNumber = iccardEntity.getCardNumber();
                    track2 = iccardEntity.getTrack2();
                    pinBlock = iccardEntity.getPinString();
                    // An empty PIN string is replaced by all F characters, the same block used for
                    // bypass.
                    if (TextUtils.isEmpty(pinBlock)) {
                        pinBlock = "FFFFFFFFFFFFFFFF";
                        pinBlock = pinBlock.toUpperCase();
                    }
                    expiryDate = iccardEntity.getExpiryDate();
                    serials = iccardEntity.getSerials();

                    // An empty card number counts as a failed read, and no card info is sent.
                    if (!TextUtils.isEmpty(cardNumber)) {
                        // The simple flow reports only the number, without trimming; the full flow
                        // sends the complete card info and then requests the TwentyOne info as the
                        // magnetic path does.
                        if (isGetCardNum) {
                            if (callBackListener != null) {
                                callBackListener.onReceiveCardCode(cardNumber);
                            }
                        } else {
                            if (callBackListener != null) {
                                callBackListener.onReceiveCardInfo("0" + cardTypeCode, deviceId, psamId,
                                        track1, track2, track3, pinBlock.toUpperCase(), randomNumber,
                                        cardNumber, expiryDate, "",
                                        serials, icData);
                                SystemClock.sleep(50);

                                getDeviceTwentyOneInfo(cardNumber.substring(cardNumber.length() - 6, cardNumber.length()));//读卡成功后，自动读取设备ID密钥信息
                            }
                        }
                    } else {
                        if (callBackListener != null) {
                            callBackListener.onReceiveError("0x05", isGetCardNum ? 5 : 4, "读卡失败");
                        }
                    }
                }
            }
        }

        @Override
        public void onSelApp(List<String> appNames, boolean isFirstSelect) {

        }

        @Override
        public void onConfirmCardNo(String cardNumber) {

        }

        @Override
        public void onCertVerify(String certType, String certNo) {

        }

    };

}
