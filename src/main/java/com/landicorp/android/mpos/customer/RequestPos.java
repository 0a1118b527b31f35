/*
 * Turns the request methods of a card-reader interface into asynchronous BasicReader commands.
 * Each listener passes the outcome to the ICallBackPosInteface stored by setCallBack. getInstance
 * hands out one shared instance, and every request uses its reader and callback fields. Multi-step
 * work, such as key loading in requestPosSignUp or card reading in checkCard, is a chain of nested
 * listeners where each step starts from the previous step's success handler. A failure at any step
 * sends an error and ends the chain. Errors reach the callback through onReceiveError with a
 * string code, a small integer naming the operation and a message.
 */
package com.landicorp.android.mpos.customer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.landicorp.android.mpos.newReader.MposCardInfo;
import com.landicorp.android.mpos.newReader.MposLibUtils;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.commonClass.LoadKeyParameter;
import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVCompleteResult;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosEMVStartParameter;
import com.landicorp.mpos.commonClass.MPosInputPinDataIn;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;
import com.landicorp.mpos.commonClass.MPosTrackParameter;
import com.landicorp.mpos.readerBase.BasicReader;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.mpos.readerBase.basicCommand.BERTLV;
import com.landicorp.mpos.readerBase.basicCommand.CardHolderValidationStep;
import com.landicorp.mpos.readerBase.basicCommand.MPocCalculateMacDataIn;
import com.landicorp.mpos.readerBase.basicCommand.MPosCardHolderValidResult;
import com.landicorp.mpos.readerBase.basicCommand.MPosPBOCOnlineData;
import com.landicorp.mpos.readerBase.basicCommand.MPosPrintLine;
import com.landicorp.mpos.readerBase.basicCommand.MPosPrintTextLine;
import com.landicorp.mpos.readerBase.basicCommand.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.readerBase.basicCommand.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;
import com.landicorp.utils.ByteUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Each request method returns at once, and results arrive later through the callback. Overlapping
 * calls are not queued here, so ordering them is up to the caller and the driver.
 */
public class RequestPos implements IRequestPosInteface {

    /**
     * Timeout argument for waitingCard and for PIN entry in checkCard. waitingCard gets it in the
     * same slot where requestGetCardCode passes its caller's second value.
     */
    private static final byte DEFAULT_TIMEOUT = 60;
    /**
     * Used as both the master key index and the key ID for each of the three work keys loaded in
     * requestPosSignUp.
     */
    private static final byte LOAD_KEY_INDEX = 0;
    /**
     * The single shared instance, created by the first successful getInstance call and returned by
     * every later one.
     */
    private static RequestPos mBasicSimpleReader;
    /**
     * Compared with the first character of each print line in requestPrintData. These fields are
     * public, static and not final, so other code can reassign them and change that comparison.
     */
    public static int SLIP_ALL = 0;
    public static int SLIP_TITLE = 1;
    public static int SLIP_END = 2;
    public static int FIRST_SLIP = 1;
    public static int SECOND_SLIP = 2;
    /**
     * Driver object that every device command goes through, created once in the constructor.
     */
    protected BasicReader basicReader;
    /**
     * Receives every result and error. Listeners read this field when the reader answers, not when
     * the request starts, so replacing it mid-operation redirects results of commands already
     * under way.
     */
    protected ICallBackPosInteface iPosCallBack;


    /**
     * Private, so instances come only from getInstance, which catches any exception thrown while
     * the BasicReader is built.
     */
    private RequestPos(Context context) {
        basicReader = new BasicReader(context
        );
    }

    /**
     * Synchronized lazy creation. The first call builds the instance from its context, and later
     * calls return it and ignore their own context argument. If construction throws, null is
     * returned and the field stays null, so the next call tries again.
     */
    public static synchronized RequestPos getInstance(Context context) {
        if (mBasicSimpleReader != null) {
            return mBasicSimpleReader;
        }
        try {
            // Runs only while the field is still null, so a caller-supplied context is used once
            // per successful creation.
            mBasicSimpleReader = new RequestPos(
                    context);
        } catch (Exception e) {
            mBasicSimpleReader = null;
        }
        return mBasicSimpleReader;
    }

    /**
     * Passes the logging switch to the driver. It does not touch the callback, so it can be called
     * before setCallBack.
     */
    public void setLogCtrl(boolean isEnabled) {
        basicReader.setLogCtrl(isEnabled);
    }

    @Override
    public void requestOpenDevice(int openType, String address, int ms) {
        DeviceInfo info = new DeviceInfo();
        info.setIdentifier(address);
        info.setName("");
        info.setDevChannel(
                openType == 0 ? CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK :
                        CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        // Only the two listener methods below report the open result; this method itself returns
        // before the device answers.
        basicReader.openDevice(info, new BasicReaderListeners.OpenDeviceListener() {
            @Override
            public void openSucc() {
                iPosCallBack.onReceiveOpenDevice(true);
            }

            @Override
            public void openFail() {
                iPosCallBack.onReceiveOpenDevice(false);
                // A failure is reported twice: first as a false open result, then as error 99 with
                // operation 1.
                iPosCallBack.onReceiveError("99", 1, "打开设备失败!");
            }
        });
    }

    @Override
    public void requestCloseDevice() {
        basicReader.disconnectLink();
        iPosCallBack.onReceiveCloseDevice(true);
    }

    @Override
    public void setCallBack(ICallBackPosInteface callBack) {
        iPosCallBack = callBack;
    }

    @Override
    public void requestDeviceInfo(int timeOut) {
        basicReader.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onError(int code, String message) {
                // Driver errors are turned into a string code and sent with operation 2, the same
                // number checkCard uses when its own device-information step fails.
                iPosCallBack.onReceiveError(code + "", 2,
                        message);
            }

            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo) {
                iPosCallBack.onReceiveDeviceInfo(mPosDeviceInfo.clientSN,
                        mPosDeviceInfo.userSoftVer);
            }
        });
    }

    @Override
    public void requestPosSignUp(String encTmk, String allSecretKey, int keyindex) {
        // PIN, MAC and track work keys, 40 hex chars each
        if (TextUtils.isEmpty(allSecretKey) || allSecretKey.length() < 120) {
            // A null, empty or short string is rejected before any key is loaded. For example, a
            // 119-character string fails here, while a 130-character string passes and its last 10
            // characters are ignored.
            iPosCallBack.onReceiveSignUp(false);
            iPosCallBack.onReceiveError("99",
                    3, "传入的工作密钥长度错误");
            return;
        }
        // Cuts the concatenated string into three parts: characters 0 to 39 for the PIN key, 40 to
        // 79 for the MAC key and 80 to 119 for the track key.
        String pin =
                allSecretKey.substring(0, 40);
        String mac =
                allSecretKey.substring(40, 80);
        String track =
                allSecretKey.substring(80, 120);
        // One parameter object is reused for all three loads. It is final so the anonymous
        // listeners can reach it, and only its key bytes change before each next load, so the
        // indexes set here apply to every load.
        final LoadKeyParameter parameter = new LoadKeyParameter();
        parameter.setKey(ByteUtils.hexString2ByteArray(pin));
        parameter.setMasterKeyIndex(LOAD_KEY_INDEX);
        parameter.setKeyID(LOAD_KEY_INDEX);

        // Each failure handler in this chain repeats the same pair of calls, so a caller always
        // sees onReceiveSignUp(false) before the matching error.
        basicReader.loadPinKey(parameter, new BasicReaderListeners.LoadPinKeyListener() {
            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceiveSignUp(false);
                iPosCallBack.onReceiveError(
                        String.valueOf(code),
                        3,
                        message);
            }

            @Override
            public void onLoadPinKeySucc() {
                // The MAC key overwrites the PIN key bytes only after the PIN load has reported
                // success, so the earlier load has already finished with its own bytes.
                parameter.setKey(ByteUtils.hexString2ByteArray(mac));
                basicReader.loadMacKey(parameter, new
                        BasicReaderListeners.LoadMacKeyListener() {
                            @Override
                            public void onError(int code, String message) {
                                iPosCallBack.onReceiveSignUp(false);
                                iPosCallBack.onReceiveError(
                                        String.valueOf(code),
                                        3,
                                        message);
                            }

                            @Override
                            public void onLoadMacKeySucc() {
                                // The track key takes its turn the same way, after the MAC load
                                // has succeeded.
                                parameter.setKey(ByteUtils.hexString2ByteArray(track));
                                basicReader.loadTrackKey(parameter, new
                                        BasicReaderListeners.LoadTrackKeyListener() {
                                            @Override
                                            public void onError(int code, String message) {
                                                iPosCallBack.onReceiveSignUp(false);
                                                iPosCallBack.onReceiveError(
                                                        String.valueOf(code),
                                                        3,
                                                        message);
                                            }

                                            @Override
                                            public void onLoadTrackKeySucc() {
                                                // The only place that reports a successful sign-up.
                                                iPosCallBack.onReceiveSignUp(true);
                                            }
                                        });
                            }
                        });
            }
        });
    }

    @Override
    public void checkCard(int cardType, final byte[] bytArrRandom, final String money, final
    String terminalTime, final byte transactionType) {

        // Turns the amount into a 12-digit zero-padded string of whole units: 150 gives
        // 000000000150, and 12.75 gives 000000000012 because longValue drops the fraction. A null
        // money throws NullPointerException and a non-numeric one throws NumberFormatException, in
        // both cases before any device command starts.
        final String absolutelyMoney = String.format("%012d", new BigDecimal(money).longValue());
        basicReader.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceiveError(code + "",
                        2,
                        message);
            }

            @Override
            public void onGetDeviceInfoSucc(final MPosDeviceInfo mPosDeviceInfo) {
                // Waits for a swiped, inserted or tapped card, passing the padded amount, a fixed
                // prompt string and the default timeout.
                basicReader.waitingCard(BasicReaderListeners.WaitCardType
                                .MAGNETIC_IC_CARD_RFCARD,
                        absolutelyMoney,
                        "交易", DEFAULT_TIMEOUT, new BasicReaderListeners.WaitingCardListener() {
                            @Override
                            public void onError(int code, String message) {
                                iPosCallBack.onReceiveError(code + "",
                                        4,
                                        message);
                            }

                            @Override
                            public void onWaitingCardSucc(BasicReaderListeners.CardType
                                                                  cardType) {
                                // Magnetic stripe card: plain PAN, then encrypted track data using
                                // the caller's random bytes, then PIN entry, then the result.
                                if (cardType.compareTo(BasicReaderListeners.CardType
                                        .MAGNETIC_CARD) == 0) {
                                    basicReader.getPANPlain(new BasicReaderListeners
                                            .GetPANListener() {
                                        @Override
                                        public void onError(int code, String message) {
                                            iPosCallBack.onReceiveError(code + "",
                                                    4, message);
                                        }

                                        @Override
                                        public void onGetPANSucc(final String pan) {
                                            // Track encryption uses manufacturer code 1 and track
                                            // key index 0. bytArrRandom is passed as given, and
                                            // the random code the reader returns is passed on to
                                            // the callback.
                                            MPosTrackParameter parameter = new MPosTrackParameter();
                                            parameter.setManufacturerCode
                                                    ((byte) 1);
                                            parameter.setRandom(bytArrRandom);
                                            parameter.setTrackKeyIndex((byte) 0);
                                            basicReader.getTrackDataCipherRandom(parameter, new
                                                    BasicReaderListeners.GetTrackDataCipherRandomCodeListener() {
                                                        @Override
                                                        public void onError(int code, String message) {
                                                            iPosCallBack.onReceiveError(code + "",
                                                                    4,
                                                                    message);
                                                        }

                                                        @Override
                                                        public void onGetTrackDataCipherSucc
                                                                (String track1, String
                                                                                  track2,
                                                                 String track3, String
                                                                         cardExpireData, String
                                                                         randomCode) {
                                                            // PIN entry gets the padded amount converted with
                                                            // ByteUtils.hexString2ByteArray and the plain PAN
                                                            // obtained above.
                                                            MPosInputPinDataIn in =
                                                                    MposLibUtils
                                                                            .createMPosInputPinDataIn
                                                                            (
                                                                                    (byte) 1,
                                                                                    (byte) 0x00,
                                                                                    DEFAULT_TIMEOUT,
                                                                                    ByteUtils
                                                                                            .hexString2ByteArray(
                                                                                                    absolutelyMoney),
                                                                                    pan);
                                                            basicReader.inputPin(in, new
                                                                    BasicReaderListeners
                                                                            .InputPinListener() {
                                                                        @Override
                                                                        public void onError
                                                                                (int code,
                                                                                 String message) {
                                                                            iPosCallBack
                                                                                    .onReceiveError
                                                                                            (code +
                                                                                                            "",
                                                                                                    4,
                                                                                                    message);
                                                                        }

                                                                        @Override
                                                                        public void
                                                                        onInputPinSucc(byte[]
                                                                                               bytes) {
                                                                            // Magnetic result: the three tracks as returned by
                                                                            // the reader, the encrypted PIN as hex, and empty
                                                                            // strings in the last three positions.
                                                                            iPosCallBack
                                                                                    .onReceiveCardInfo(
                                                                                            "01",
                                                                                            mPosDeviceInfo
                                                                                                    .clientSN,
                                                                                            mPosDeviceInfo
                                                                                                    .deviceSN,
                                                                                            track1,
                                                                                            track2,
                                                                                            track3,
                                                                                            ByteUtils
                                                                                                    .byteArray2HexString(
                                                                                                            bytes),
                                                                                            randomCode,
                                                                                            pan,
                                                                                            cardExpireData,
                                                                                            "",
                                                                                            "",
                                                                                            "");

                                                                        }
                                                                    });
                                                        }
                                                    }

                                            );
                                        }
                                    });
                                } else if (cardType.compareTo(BasicReaderListeners.CardType
                                        .IC_CARD) == 0) {
                                    // Contact IC card: start the EMV trade, run EMV processing,
                                    // continue with cardholder validation marked complete, and, if
                                    // the card asks to go online, take a PIN and report.
                                    MPosEMVStartParameter parameter = new
                                            MPosEMVStartParameter();
                                    parameter.setAuthorizedAmount(absolutelyMoney);
                                    // terminalTime must hold at least 12 characters. The first six
                                    // become the date and the next six the time; a shorter string
                                    // throws StringIndexOutOfBoundsException here, inside the
                                    // listener, so no error callback is sent.
                                    parameter.setDate(terminalTime.substring(0, 6));
                                    parameter.setTime(terminalTime.substring(6, 12));
                                    // The trade is forced online with an all-zero other amount and
                                    // PIN key index 0, and transactionType is passed as given.
                                    parameter.setForceOnline(true);
                                    parameter.setOtherAmount("000000000000");
                                    parameter.setPinkeyIndex((byte) 0x00);
                                    parameter.setTransactionType(transactionType);
                                    basicReader.startEMVTrade(parameter, new
                                            BasicReaderListeners.StartEmvTradeListener() {
                                        @Override
                                        public void onError(int code, String message) {
                                            iPosCallBack.onReceiveError(code + "",
                                                    4, message);
                                        }

                                        // The start result is final because its encrypted track 2
                                        // and random code are only reported at the end of the
                                        // chain.
                                        @Override
                                        public void onStartEmvTradeSucc(final
                                                                                MPosSelectApplicationResult
                                                                                result) {
                                            // EMVProcess is called with null input. Its result is
                                            // kept for the PAN, holder name, PAN serial and expiry
                                            // used in the result.
                                            basicReader.EMVProcess(null, new
                                                    BasicReaderListeners.EMVProcessListener() {
                                                        @Override
                                                        public void onError(int code, String message) {
                                                            iPosCallBack.onReceiveError(code + "",
                                                                    4, message);
                                                        }

                                                        @Override
                                                        public void onEMVProcessSucc(final MPosEMVProcessResult processResult) {
                                                            MPosCardHolderValidResult parameter = new MPosCardHolderValidResult();
                                                            // Cardholder validation is marked COMPLETE with no
                                                            // local step. PIN entry happens afterwards only if
                                                            // the continue result asks for an online request.
                                                            parameter.setStep(CardHolderValidationStep.COMPLETE);
                                                            basicReader.EMVContinueTrade(parameter, new BasicReaderListeners.EMVContinueTradeListener() {
                                                                @Override
                                                                public void onError(int code, String message) {
                                                                    iPosCallBack.onReceiveError(code + "",
                                                                            4, message);
                                                                }

                                                                @Override
                                                                public void onEMVContinueTradeSucc(final MPosEMVContinueTradeResult mPosEMVContinueTradeResult) {
                                                                    // Only ONLINE_REQUEST leads to PIN entry and a
                                                                    // result. Any other option is reported as error 99
                                                                    // with a rejection message.
                                                                    if (mPosEMVContinueTradeResult.getOption() == MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {
                                                                        // Gathers the card data in an MposCardInfo; the
                                                                        // encrypted PIN is added to it once entry succeeds.
                                                                        final MposCardInfo mposCardInfo = new MposCardInfo();
                                                                        mposCardInfo.setAccount(processResult.getPan());
                                                                        mposCardInfo.setCardHolderName(processResult.getCardHolderName());
                                                                        mposCardInfo.setTrack2Data(result.getTracke2Cipher());
                                                                        mposCardInfo.setIcCardSeqNumber(processResult.getPanSerial());
                                                                        mposCardInfo.setIcTag55Data(mPosEMVContinueTradeResult.getDol());
                                                                        mposCardInfo.setCardType(BasicReaderListeners.CardType.IC_CARD);
                                                                        mposCardInfo.setCardExpDate(processResult.getExpireData());

                                                                        // Same PIN-entry arguments as the magnetic path, but
                                                                        // with the PAN taken from EMV processing.
                                                                        MPosInputPinDataIn in =
                                                                                MposLibUtils
                                                                                        .createMPosInputPinDataIn
                                                                                                (
                                                                                        (byte) 1,
                                                                                        (byte) 0x00,
                                                                                        DEFAULT_TIMEOUT,
                                                                                        ByteUtils
                                                                                                .hexString2ByteArray(
                                                                                                        absolutelyMoney),
                                                                                        processResult.getPan());
                                                                        basicReader.inputPin(in, new BasicReaderListeners.InputPinListener() {
                                                                            @Override
                                                                            public void onError(int code, String message) {
                                                                                iPosCallBack.onReceiveError(code + "",
                                                                                        4, message);
                                                                            }

                                                                            @Override
                                                                            public void onInputPinSucc(final byte[] bytes) {
                                                                                mposCardInfo.setEncrypPin(bytes);
                                                                                // IC result: empty track 1 and track 3, track 2 and
                                                                                // random code from the start result, PAN, expiry,
                                                                                // holder name and PAN serial from EMV processing,
                                                                                // and the continue result's DOL bytes as hex in the
                                                                                // last position.
                                                                                iPosCallBack.onReceiveCardInfo("02",
                                                                                        mPosDeviceInfo.clientSN, mPosDeviceInfo
                                                                                                .deviceSN,
                                                                                        "", result
                                                                                                .getTracke2Cipher(), "",
                                                                                        ByteUtils.byteArray2HexString
                                                                                                (bytes),
                                                                                        result.getRandomCode(),
                                                                                        processResult.getPan(), processResult.getExpireData(), processResult.getCardHolderName(),
                                                                                        processResult.getPanSerial(),
                                                                                        ByteUtils.byteArray2HexString(mPosEMVContinueTradeResult.getDol()));

                                                                            }
                                                                        });
                                                                    } else {
                                                                        iPosCallBack.onReceiveError("99",
                                                                                4, "交易拒绝");
                                                                    }
                                                                }
                                                            });
                                                        }

                                                    }

                                            );
                                        }
                                    }

                                    );

                                } else if (cardType.compareTo
                                        (BasicReaderListeners.CardType
                                                 .RF_CARD) == 0) {
                                    // Contactless card: one qPBOC start call returns everything.
                                    // Date and time come from the device clock, not from
                                    // terminalTime.
                                    MPosQPBOCStartTradeParameter parameter = new
                                            MPosQPBOCStartTradeParameter();
                                    parameter.setTradeAmount(absolutelyMoney);
                                    parameter.setOtherAmount("000000000000");
                                    parameter.setTradeType(transactionType);
                                    // With the yyyyMMddHHmmss pattern, characters 2 to 7 give the
                                    // two-digit year, month and day, and characters 8 to 13 give
                                    // hour, minute and second.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                                    parameter.setDate(format.format(new Date()).substring(2, 8));
                                    parameter.setTime(format.format(new Date()).substring(8, 14));
                                    // Online flag 1 is passed; the trade state in the response
                                    // decides which branch follows.
                                    parameter.setOnlineFlag((byte) 0x01);
                                    basicReader.qpbocStartRandomTrade(parameter, new
                                            BasicReaderListeners.QpbocStartRandomCodeListener() {
                                                @Override
                                                public void onError(int code, String message) {
                                                    iPosCallBack.onReceiveError(code + "",
                                                            4, message);
                                                }

                                                @Override
                                                public void onQpbocStartSucc(final
                                                                             BasicReaderListeners.QpbocStartTrade
                                                                                     pboc_qpbocStartTrade,
                                                                             final String onlineDol, final
                                                                             String cardno,
                                                                             String track2Plain,
                                                                             final String
                                                                                     cardSerial,
                                                                             final String
                                                                                     expireDate, final
                                                                             String
                                                                                     encTrack2,
                                                                             final String
                                                                                     randomCode) {
                                                    // Only TURN_ONLINE produces a result. Any other
                                                    // state is reported as error 97 with a read-failure
                                                    // message.
                                                    if (pboc_qpbocStartTrade == BasicReaderListeners
                                                            .QpbocStartTrade.TURN_ONLINE) {
                                                        final MposCardInfo mposCardInfo = new
                                                                MposCardInfo();
                                                        mposCardInfo.setAccount(cardno);
                                                        mposCardInfo.setTrack2Data(encTrack2);
                                                        mposCardInfo.setIcCardSeqNumber
                                                                (cardSerial);
                                                        // The online DOL arrives as hex text. It is
                                                        // converted to bytes for MposCardInfo, but the
                                                        // callback gets the original string.
                                                        mposCardInfo.setIcTag55Data(StringUtil
                                                                .hexStr2Bytes(onlineDol));
                                                        mposCardInfo.setCardType
                                                                (BasicReaderListeners
                                                                         .CardType
                                                                         .RF_CARD);
                                                        mposCardInfo.setCardExpDate(expireDate);
                                                        // PIN entry only on M3 models
                                                        if (mPosDeviceInfo.productModel.substring
                                                                (0, 2).equalsIgnoreCase("M3")) {
                                                            // The model check above takes the first two
                                                            // characters and ignores case, so a model such as
                                                            // m300 matches. A productModel shorter than two
                                                            // characters throws StringIndexOutOfBoundsException.
                                                            // Here the amount is converted with
                                                            // StringUtil.hexStr2Bytes rather than ByteUtils.
                                                            MPosInputPinDataIn in =
                                                                    MposLibUtils
                                                                            .createMPosInputPinDataIn
                                                                            (
                                                                                    (byte) 1,
                                                                                    (byte) 0x00,
                                                                                    DEFAULT_TIMEOUT,
                                                                                    StringUtil
                                                                                            .hexStr2Bytes(
                                                                                                    absolutelyMoney),
                                                                                    cardno);
                                                            basicReader.inputPin(in, new
                                                                    BasicReaderListeners
                                                                            .InputPinListener() {
                                                                        @Override
                                                                        public void onError
                                                                                (int code,
                                                                                 String message) {
                                                                            iPosCallBack
                                                                                    .onReceiveError
                                                                                            (code +
                                                                                                            "",
                                                                                                    4,
                                                                                                    message);
                                                                        }

                                                                        @Override
                                                                        public void
                                                                        onInputPinSucc(final
                                                                                       byte[] bytes) {
                                                                            mposCardInfo
                                                                                    .setEncrypPin
                                                                                            (bytes);
                                                                            // Contactless result with PIN: encrypted track 2,
                                                                            // PIN hex, reader random code, card number, expiry,
                                                                            // an empty holder name, card serial and the online
                                                                            // DOL string.
                                                                            iPosCallBack
                                                                                    .onReceiveCardInfo(
                                                                                            "03",
                                                                                            mPosDeviceInfo
                                                                                                    .clientSN,
                                                                                            mPosDeviceInfo
                                                                                                    .deviceSN,
                                                                                            "",
                                                                                            encTrack2,
                                                                                            "",
                                                                                            ByteUtils
                                                                                                    .byteArray2HexString(
                                                                                                            bytes),
                                                                                            randomCode,
                                                                                                    cardno,
                                                                                            expireDate,
                                                                                            "",
                                                                                            cardSerial,
                                                                                            onlineDol);

                                                                        }
                                                                    });
                                                        } else {
                                                            // Other models report the same fields with an empty
                                                            // PIN string. The caller gets 03 in both cases and
                                                            // can tell them apart only by the PIN field.
                                                            iPosCallBack.onReceiveCardInfo("03",
                                                                    mPosDeviceInfo.clientSN,
                                                                    mPosDeviceInfo.deviceSN, "",
                                                                    encTrack2, "", "", randomCode,
                                                                    cardno, expireDate, "",
                                                                    cardSerial, onlineDol);
                                                        }
                                                    } else {
                                                        iPosCallBack.onReceiveError("97",
                                                                4, "读卡失败");
                                                    }
                                                }
                                            }

                                    );

                                }
                            }

                            // Progress messages from the wait are dropped; only success or error
                            // reaches the callback.
                            @Override
                            public void onProgressMsg(String message) {

                            }
                        }

                );
            }
        });
    }

    @Override
    public void requestGetCardCode(int cardType, int second) {
        basicReader.waitingCard(BasicReaderListeners.WaitCardType
                        .MAGNETIC_IC_CARD_RFCARD,
                "000000000000",
                "", second, new BasicReaderListeners.WaitingCardListener() {
                    @Override
                    public void onError(int code, String message) {
                        iPosCallBack.onReceiveError(code + "",
                                5,
                                message);
                    }

                    @Override
                    public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
                        basicReader.getPANPlain(new BasicReaderListeners.GetPANListener() {
                            @Override
                            public void onError(int code, String message) {
                                iPosCallBack.onReceiveError(code + "",
                                        5, message);
                            }

                            @Override
                            public void onGetPANSucc(String pan) {
                                // The PAN string is passed on as given, with no serial numbers or
                                // track data.
                                iPosCallBack.onReceiveCardCode(pan);
                            }
                        });
                    }

                    @Override
                    public void onProgressMsg(String message) {

                    }
                });
    }

    @Override
    public void requestMacDataEnc(byte[] random, byte[] macData, int mainKeyIndex) {
        MPocCalculateMacDataIn in = new MPocCalculateMacDataIn();
        in.setMacDataIn(macData);
        in.setRandom(random);
        in.setMacKeyIndex((byte) 0x00);
        in.setManufacturerCode((byte) 0x01);
        basicReader.calculateMacRandomCode(in, new BasicReaderListeners.CalcMacRandomCodeListener() {
            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceiveError(code + "",
                        5, message);
            }

            @Override
            public void onCalcMacSucc(byte[] encByte, String randomCode) {
                // The MAC bytes are sent as hex together with the random code the reader returns.
                iPosCallBack.onReceiveMacDataEnc(ByteUtils.byteArray2HexString(encByte), randomCode);
            }
        });
    }

    @Override
    public void requestPrintData(String[] printArray, int tick) {
        if (printArray == null || printArray.length <= 0) {
            iPosCallBack.onReceiveError("99",
                    7, "打印数据为空！");
            return;
        }
        ArrayList<MPosPrintLine> mPosPrintLineArrayList = new ArrayList<MPosPrintLine>();
        // each line: 1 char position, 1 char size, then the text
        for (int i = 0; i < printArray.length; i++) {
            String data = printArray[i];
            // Each entry needs at least two characters, and the first two must be decimal digits.
            // For example, 01Total gives position 0, size 1 and text Total. A one-character entry
            // throws StringIndexOutOfBoundsException, and a letter in either place throws
            // NumberFormatException, so nothing is printed.
            String location = data.substring(0, 1);
            String printSize = data.substring(1, 2);
            String printTextData = data.substring(2);
            MPosPrintLine.AlignPosition locationInit = MPosPrintLine.AlignPosition.LEFT;
            if (Integer.parseInt(location) == SLIP_ALL) {
                locationInit = MPosPrintLine.AlignPosition.LEFT;
            } else if (Integer.parseInt(location) == SLIP_TITLE) {
                locationInit = MPosPrintLine.AlignPosition.LEFT;
            } else if (Integer.parseInt(location) == SLIP_END) {
                locationInit = MPosPrintLine.AlignPosition.LEFT;
            }
            // Every line uses font ZOME1X2, with the size digit parsed as a byte.
            mPosPrintLineArrayList.add(new MPosPrintTextLine(locationInit, MPosPrintLine.Font
                    .ZOME1X2, Byte.parseByte(printSize), printTextData));
        }
        // tick is passed to the driver as given. A print failure reports false and then an error
        // with operation 7.
        basicReader.print(2, mPosPrintLineArrayList, tick, new
                BasicReaderListeners.PrintListener() {
            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceivePrintOver(false);
                iPosCallBack.onReceiveError(code + "",
                        7, message);
            }

            @Override
            public void onPrintSucc() {
                iPosCallBack.onReceivePrintOver(true);
            }
        });
    }

    @Override
    public void emvUpdateParam(int updateType, int type, byte[] emvMessageTlv, int
            timeoutSecond) {
        // The byte casts widen back to the ints 0 and 1, so at most one of the two checks can
        // match.
        if (type == (byte) 0x00) {
            basicReader.AddAid(emvMessageTlv, new BasicReaderListeners.AddAidListener() {
                @Override
                public void onError(int code, String message) {
                    iPosCallBack.onReceiveUpdateParam(false);
                    iPosCallBack.onReceiveError(code + "",
                            8, message);
                }

                @Override
                public void onAddAidSucc() {
                    iPosCallBack.onReceiveUpdateParam(true);
                }
            });
        }
        if (type == (byte) 0x01) {
            basicReader.addPubKey(emvMessageTlv, new BasicReaderListeners.AddPubKeyListener() {
                @Override
                public void onError(int code, String message) {
                    iPosCallBack.onReceiveUpdateParam(false);
                    iPosCallBack.onReceiveError(code + "",
                            9, message);
                }

                @Override
                public void onAddPubKeySucc() {
                    iPosCallBack.onReceiveUpdateParam(true);
                }
            });
        }
    }

    @Override
    public void emvOnlineDataProcess(int onlineDate, String tlvDate, int timeoutSecond) {
        MPosPBOCOnlineData onlineData = new MPosPBOCOnlineData();
        // Unless the host data carries tag 8A, the response code sent to the card is the two ASCII
        // bytes of "00".
        onlineData.setAuthorizationRespCode("00".getBytes());
        // A null or empty string skips parsing, so the card gets only the default response code.
        if (tlvDate != null && tlvDate.length() > 0) {
            // issuer authentication data (91), issuer scripts (71, 72) and response code (8A)
            Hashtable<String, BERTLV> mHashtable = TlvUtils.parseTLV(StringUtil.hexStr2Bytes
                    (tlvDate));
            // Each tag is optional, and a tag missing from the parsed table leaves its field
            // unset. A tag 8A entry, when present, replaces the default response code with its
            // value bytes.
            BERTLV berTlv = mHashtable.get("91");
            if (berTlv != null) {
                onlineData.setIssuerAuthentication(berTlv.getValueBytes());
            }
            berTlv = mHashtable.get("71");
            if (berTlv != null) {
                onlineData.setScript71(berTlv.getValueBytes());
            }
            berTlv = mHashtable.get("72");
            if (berTlv != null) {
                onlineData.setScript72(berTlv.getValueBytes());
            }
            berTlv = mHashtable.get("8A");
            if (berTlv != null) {
                onlineData.setAuthorizationRespCode(berTlv.getValueBytes());
            }
        }
        basicReader.EMVComplete(onlineData, new BasicReaderListeners.EMVCompleteListener() {
            @Override
            public void onError(int code, String message) {
                // The error is reported first, and the trade is then stopped anyway; the stop's
                // own outcome is dropped.
                iPosCallBack.onReceiveError(code + "",
                        16, message);
                basicReader.EMVStop(new BasicReaderListeners.EMVStopListener() {
                                        @Override
                                        public void onEMVStopSucc() {
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                        }
                                    }
                );
            }

            @Override
            public void onEMVCompleteSucc(final MPosEMVCompleteResult completeResult) {
                // Built from the response DOL, but only the hex string below reaches the callback.
                MposCardInfo icTradeResult = new MposCardInfo();
                icTradeResult.setIcTag55Data(completeResult.getResponDOL());
                if (completeResult.getAc() == MPosEMVCompleteResult.AC.AC_APPROVE) {
                    iPosCallBack.onReceiveEMVOnlineDataProcessResult(ByteUtils
                            .byteArray2HexString(completeResult.getResponDOL()), null);
                } else if (completeResult.getAc() == MPosEMVCompleteResult.AC.AC_DENIAL) {
                    iPosCallBack.onReceiveError("97",
                            16, "交易拒绝!");
                } else if (completeResult.getAc() == MPosEMVCompleteResult.AC.IC_TRADE_FAILED) {
                    iPosCallBack.onReceiveError("96",
                            16, "交易失败!");
                }
                // Runs after whichever outcome was reported; its own success or error is ignored.
                basicReader.EMVStop(new BasicReaderListeners.EMVStopListener() {
                                        @Override
                                        public void onEMVStopSucc() {
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                        }
                                    }
                );
            }
        });
    }

    @Override
    public void emvStop() {
        basicReader.EMVStop(new BasicReaderListeners.EMVStopListener() {
            @Override
            public void onEMVStopSucc() {
            }

            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceiveError(code + "",
                        17,
                        message);
            }
        });
    }

    @Override
    public void cancelTrade() {
        basicReader.cancelExchange();
    }

    @Override
    public void clearAids() {
        basicReader.clearAids(new BasicReaderListeners.ClearAidsListener() {
            @Override
            public void onError(int code, String message) {
                iPosCallBack.onClearAid(false);
                iPosCallBack.onReceiveError(code + "",
                        19, message);
            }

            @Override
            public void onClearAidsSucc() {
                iPosCallBack.onClearAid(true);
            }
        });
    }

    @Override
    public void clearPuks() {
        basicReader.clearPubKey((byte) 0, new
                BasicReaderListeners.ClearPubKeysListener() {
                    @Override
                    public void onError(int code, String message) {
                        iPosCallBack.onClearPupKey(false);
                        iPosCallBack.onReceiveError(code + "",
                                20, message);
                    }

                    @Override
                    public void onClearPubKeysSucc() {
                        iPosCallBack.onClearPupKey(true);
                    }
                });
    }

    @Override
    public void craeteQrcodImage(String data, int qrCodeType) {
        basicReader.craeteQrcodImage(data, (byte) (qrCodeType & 0xff), new
                BasicReaderListeners.CreateQrCodeImageListener() {
            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceiveError(code + "",
                        21, message);
            }

            @Override
            public void onCreateQrCodeImageSucc() {
                iPosCallBack.onCreateQrCodeImageSuccess();
            }
        });
    }

    /**
     * Multiplies time by 1000 before passing it on, so 10 becomes 10000, and values above 2147483
     * overflow int. Found devices go straight to the given listener rather than the callback
     * field, so this works before setCallBack.
     */
    public void startSearchDev(int time, CommunicationManagerBase.DeviceSearchListener
            searchListener) {
        basicReader.startSearchDev(searchListener, true, true, time * 1000);
    }


    /**
     * Loads a master key at the given index. The outcome is written only to the debug log under
     * the tag xxx and never reaches the callback.
     */
    public void loadMasterKey(Byte index, byte[] data) {
        basicReader.loadMasterKey(index, data, new BasicReaderListeners.LoadMasterKeyListener() {
            @Override
            public void onLoadMasterKeySucc() {
                Log.d("xxx", "成功");
            }

            @Override
            public void onError(int code, String message) {
                Log.d("xxx", message);
            }
        });
    }

    @Override
    public void updateFirmware(final String path) {
        basicReader.enterFirmwareUpdateMode(new BasicReaderListeners.EnterFirmwareUpdateModeListener() {
            @Override
            public void onEnterFirmwareUpdateModeSucc() {
                basicReader.updateFirmware(path, new DownloadCallback() {
                    @Override
                    public void onDownloadProgress(int total, int current) {
                        iPosCallBack.onUpdateFirmwarePercent(total, current);
                    }

                    @Override
                    public void onDownloadError(int errorCode) {
                        // Only the numeric download error code is passed on; the message is fixed
                        // text.
                        iPosCallBack.onReceiveError(errorCode + "",
                                18, "固件升级失败！");
                    }

                    @Override
                    public void onDownloadComplete() {
                        iPosCallBack.onUpdateFirmwareSuccess();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                iPosCallBack.onReceiveError(code + "",
                        18, message);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return basicReader.isConnected();
    }
}
