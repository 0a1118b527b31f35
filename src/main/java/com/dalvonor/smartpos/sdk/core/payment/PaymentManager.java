/*
 * Keeps one manager whose calls depend on shared state set in a fixed order. startUp stores the
 * application context. initPayment stores InitParams and sets PaymentState.isInit, which checkInit
 * requires before the other server calls, the session calls and the payment screens. startSignUp
 * sets PaymentState.isSignUp, which startReadCard and startInputPin require in turn. Every server
 * call goes through post: buildRequest makes a signed JSON envelope on the calling thread, and the
 * single network thread sends it, checks the answer with verifySign, parses it and passes only a
 * successful answer to OnResponse. Every result is turned into a JSON string and handed to the
 * listener by deliver through the main Handler, and the card read in a session waits in
 * mSessionCard between startReadCard and startInputPin.
 */
package com.dalvonor.smartpos.sdk.core.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvonor.mob.core.log.BizLogger;
import com.dalvonor.mob.core.log.LogMode;
import com.dalvonor.mob.core.network.error.NetworkErrorCode;
import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.KeyType;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.mpos.porting.PortingResCode;
import com.dalvonor.mpos.porting.ReadCardListener;
import com.dalvonor.smartpos.sdk.api.BillPaymentCallback;
import com.dalvonor.smartpos.sdk.api.model.BLAutographQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPConsumeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthCompleteMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthCompleteVoidMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthVoidMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPSignUpToTradeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPRefundMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPVoidMsg;
import com.dalvonor.smartpos.sdk.api.model.BLExchangeRateQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLInitMsg;
import com.dalvonor.smartpos.sdk.api.model.BLOQSOrderQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLPaymentRequest;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransDetailsMsg;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransRecordMsg;
import com.dalvonor.smartpos.sdk.api.model.BLReceiptQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLScanSettleConfirmMsg;
import com.dalvonor.smartpos.sdk.api.model.BLTransFeedBackMsg;
import com.dalvonor.smartpos.sdk.basic.util.CacheUtil;
import com.dalvonor.smartpos.sdk.basic.util.HashUtils;
import com.dalvonor.smartpos.sdk.basic.util.HexUtils;
import com.dalvonor.smartpos.sdk.basic.util.JsonUtils;
import com.dalvonor.smartpos.sdk.basic.util.VersionUtil;
import com.dalvonor.smartpos.sdk.core.base.SdkConfig;
import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.base.model.SdkClientOwner;
import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLRequestHeader;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponseCode;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.base.model.result.ErrorFactory;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.device.DeviceControllerService;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.device.UpdateMainKeyListener;
import com.dalvonor.smartpos.sdk.core.device.UpdateWorkingKeyListener;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPConsumeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqSignMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqSignUpNoticeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPConsumeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResSignMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResSignNoticeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.message.ConsumeMessage;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.message.VoidMessage;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.RefundModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.PreAuthCompleteVoidModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.PreAuthVoidModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.request.CPPreAuthCompleteMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.request.CPPreAuthMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPRefundActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthCompleteActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthCompleteVoidActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthVoidActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPVoidActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CpConsumeActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.SignUpSessionView;
import com.dalvonor.smartpos.sdk.core.payment.init.model.http.response.InitParams;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqAutographQuery;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqExchangeRateQueryMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqOQSOrderQueryMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqQueryTransDetailsMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqQueryTransRecordMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqReceiptQuery;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqScanSettleConfirmMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqSettlementTransMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqTransFeedBackMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.request.ReqUpdateParamsMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResAutographQuery;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResExchangeRateQueryMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResOQSOrderQueryMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResQueryTransDetailsMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResQueryTransRecordMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResReceiptQuery;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResScanSettleConfirmMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResSettlementTransMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResTransFeedBackMsg;
import com.dalvonor.smartpos.sdk.core.payment.other.model.http.response.ResUpdateParamsMsg;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response.ResScanCsbConsumeWithAuthCodeMsg;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.entity.ScanPaymentMsg;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response.ResScanQueryMsg;
import com.dalvonor.smartpos.sdk.core.payment.scan.view.QRCodePaymentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The payment core behind BillPayment: checks the caller's message, talks to the SDK server
 * (SdkConfig.baseUrl) and to the card reader (DeviceControllerService), and answers through the
 * caller's BillPaymentCallback on the main thread with {"code","msg","data"} JSON.
 */
public class PaymentManager {
    private static final String TAG = "CLIENT_BIZ";
    /**
     * The reader timeout for readCard and startInputPin; the short startPayment overload also
     * passes it on.
     */
    private static final int DEVICE_TIMEOUT = 60000;
    /**
     * Delay in milliseconds before each order query in startScanCSBWithAuthCode; with
     * SCAN_QUERY_TIMES at 40, the wait is capped at 40 queries, about 120 seconds plus request
     * time.
     */
    public static final long SCAN_QUERY_INTERVAL = 3000;
    public static final int SCAN_QUERY_TIMES = 40;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * volatile so that the double-checked getInstance never hands out a partly built manager.
     */
    private static volatile PaymentManager sInstance;

    /**
     * A single thread, so requests run one at a time in submission order and a slow answer delays
     * those queued after it.
     */
    private final ExecutorService mNetExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    /** The card read by startReadCard, used by the startInputPin that follows. */
    private CardInfo mSessionCard;

    public static PaymentManager getInstance() {
        if (sInstance == null) {
            // The lock is taken only on first use; the second null check stops two threads that
            // both passed the first from creating two managers.
            synchronized (PaymentManager.class) {
                if (sInstance == null) {
                    sInstance = new PaymentManager();
                }
            }
        }
        return sInstance;
    }

    public static String getSdkVersion() {
        return VersionUtil.getVersion();
    }

    public static void setDebugMode(boolean debugModel) {
        SdkConfig.debugMode = debugModel;
        // One flag turns on both log switches passed here, and the channel type stored by startUp
        // is passed along too.
        LogMode.setLogConfig(debugModel, debugModel, false, SdkConfig.channelType);
    }

    // ---------------------------------------------------------------- start up / init / sign up

    public void startUp(Context context, String channelType) {
        // Stored before the delegated startUp so that LogMode.setChannelType picks it up.
        SdkConfig.channelType = channelType;
        startUp(context);
    }

    public void startUp(Context context) {
        // The application context is kept instead of the given one, so no Activity is held;
        // consume later sends with it.
        PaymentState.appContext = context.getApplicationContext();
        LogMode.setChannelType(SdkConfig.channelType);
        DeviceControllerService.checkTradeProperties(context);
    }

    public void initPayment(Context context, BLInitMsg msg, final BillPaymentCallback listener) {
        if (!checkMsg(msg, listener)) {
            return;
        }
        // The callback runs later on the network thread, so it keeps only the application context.
        final Context appContext = context.getApplicationContext();
        post(context, BizType.INIT, msg, InitParams.class, listener, new OnResponse<InitParams>() {
            @Override
            public void onResponse(BLResponse<InitParams> response) {
                // The parameters are stored and isInit is set before the listener hears of
                // success, so a call the listener makes at once passes checkInit. saveParams skips
                // null data, but isInit is still set.
                saveParams(appContext, response.data);
                PaymentState.isInit = true;
                success(listener, response);
            }
        });
    }

    public void updatePaymentParams(Context context, final BillPaymentCallback listener) {
        if (!checkInit(listener)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        post(context, BizType.UPDATE_PARAMS, new ReqUpdateParamsMsg(), ResUpdateParamsMsg.class, listener,
                new OnResponse<ResUpdateParamsMsg>() {
                    @Override
                    public void onResponse(BLResponse<ResUpdateParamsMsg> response) {
                        // Only new sPosParams are saved; isInit is left as it is.
                        if (response.data != null && response.data.sPosParams != null) {
                            saveParams(appContext, response.data.sPosParams);
                        }
                        success(listener, response);
                    }
                });
    }

    /**
     * Fetches working keys for the connected reader, loads them (master key first when the server
     * sends one), tells the server they are in, and opens the trade session for startReadCard /
     * startInputPin.
     */
    public void startSignUp(final Activity activity, final BillPaymentCallback listener) {
        if (!checkInit(listener)) {
            return;
        }
        DeviceInfo deviceInfo = DeviceControllerService.getInstance().getDeviceInfo();
        // With no reader connected, nothing is sent.
        if (deviceInfo == null) {
            fail(listener, PortingResCode.PORTING_1004.getCode(), PortingResCode.PORTING_1004.getMsg());
            return;
        }
        // The request is kept so the key callbacks can reuse its device serial for the notice.
        final ReqSignMsg req = new ReqSignMsg();
        req.deviceSn = deviceInfo.sn;
        post(activity, BizType.CP_SIGN_UP, req, ResSignMsg.class, listener, new OnResponse<ResSignMsg>() {
            @Override
            public void onResponse(final BLResponse<ResSignMsg> response) {
                final ResSignMsg keys = response.data;
                // A success answer without keys is still reported to the caller as a failure.
                if (keys == null) {
                    fail(listener, ResultCode.SDK_CLIENT_1003.getCode(), ResultCode.SDK_CLIENT_1003.getMessage());
                    return;
                }
                if (!TextUtils.isEmpty(keys.tmk)) {
                    // When a master key arrives, the working keys are loaded only from its success
                    // callback, so a failed master key stops the sign-up there.
                    DeviceControllerService.getInstance().updateMainKey(HexUtils.toBytes(keys.tmk), null,
                            new UpdateMainKeyListener() {
                                @Override
                                public void onUpdateMainKeySuccess() {
                                    loadWorkingKeys(activity, req.deviceSn, keys, listener);
                                }

                                @Override
                                public void onUpdateMainKeyFail() {
                                    fail(listener, ResultCode.SDK_CLIENT_1003.getCode(), "主密钥装载失败");
                                }
                            });
                } else {
                    loadWorkingKeys(activity, req.deviceSn, keys, listener);
                }
            }
        });
    }

    private void loadWorkingKeys(final Context context, final String deviceSn, ResSignMsg keys,
                                 final BillPaymentCallback listener) {
        // The three hex key strings are decoded to bytes, and the remaining key slots are passed
        // as null.
        DeviceControllerService.getInstance().updateWorkingKey(HexUtils.toBytes(keys.pik), HexUtils.toBytes(keys.trk),
                HexUtils.toBytes(keys.mak), null, null, null, new UpdateWorkingKeyListener() {
                    @Override
                    public void onUpdateWorkingKeySuccess() {
                        ReqSignUpNoticeMsg notice = new ReqSignUpNoticeMsg();
                        notice.deviceSn = deviceSn;
                        post(context, BizType.CP_SIGN_UP_NOTICE, notice, ResSignNoticeMsg.class, listener,
                                new OnResponse<ResSignNoticeMsg>() {
                                    @Override
                                    public void onResponse(BLResponse<ResSignNoticeMsg> response) {
                                        // The session flags are set only after the server
                                        // acknowledges the notice; the caller gets the session id
                                        // from SignUpSessionView.open and the device serial,
                                        // together with the server's code and message.
                                        PaymentState.isSignUp = true;
                                        PaymentState.signUpSn = deviceSn;
                                        JsonObject data = new JsonObject();
                                        data.addProperty("sessionId", SignUpSessionView.open());
                                        data.addProperty("deviceSn", deviceSn);
                                        deliver(listener, true, result(response.responseCode, response.responseMsg, data));
                                    }
                                });
                    }

                    @Override
                    public void onUpdateWorkingKeyFail(KeyType keyType) {
                        fail(listener, ResultCode.SDK_CLIENT_1003.getCode(), "工作密钥装载失败:" + keyType);
                    }
                });
    }

    // ---------------------------------------------------------------- card present (signed-up session)

    public void startReadCard(BLPaymentRequest request, final BillPaymentCallback listener) {
        final BLCPSignUpToTradeMsg msg = sessionMsg(request, listener);
        if (msg == null) {
            return;
        }
        // Uses the read-card rules of the message, which are separate from the validate used
        // elsewhere.
        ValidationResult result = msg.validateByReadCard();
        if (!result.isValid()) {
            fail(listener, ResultCode.SDK_CLIENT_1001.getCode(), result.getMessage());
            return;
        }
        // Cleared before reading, so a failed or refused read leaves no card for startInputPin.
        mSessionCard = null;
        // The amount goes to the reader in cents; for example, "12.34" becomes 1234.
        DeviceControllerService.getInstance().readCard(toCents(msg.amt), DEVICE_TIMEOUT, new ReadCardListener() {
            @Override
            public void onSuccess(CardInfo cardInfo) {
                // A read without a card number is reported as PORTING_1010, the same code
                // startInputPin uses when no card is kept.
                if (cardInfo == null || TextUtils.isEmpty(cardInfo.cardNo)) {
                    fail(listener, PortingResCode.PORTING_1010.getCode(), PortingResCode.PORTING_1010.getMsg());
                    return;
                }
                mSessionCard = cardInfo;
                // The amount is kept in the session view, and startInputPin later charges that
                // amount, not the one in its own message.
                SignUpSessionView.setAmount(msg.amt);
                JsonObject data = new JsonObject();
                // The caller sees only the masked number; the full card stays in mSessionCard.
                data.addProperty("cardNo", maskCardNo(cardInfo.cardNo));
                data.addProperty("cardType", cardInfo.cardType == null ? "" : cardInfo.cardType.name());
                deliver(listener, true, result(BLResponseCode.RESPONSE_SUCCESS, ResultCode.SDK_SUCCESS.getMessage(), data));
            }

            @Override
            public void onError(MPOSException e) {
                // Reader errors are passed on with the reader's own code and message.
                fail(listener, e.resCode, e.resMsg);
            }
        });
    }

    /**
     * PIN entry on the reader for the card of the session, then the consume (SDK021) with it.
     */
    public void startInputPin(BLPaymentRequest request, final BillPaymentCallback listener) {
        final BLCPSignUpToTradeMsg msg = sessionMsg(request, listener);
        if (msg == null) {
            return;
        }
        ValidationResult result = msg.validateByInputPin();
        if (!result.isValid()) {
            fail(listener, ResultCode.SDK_CLIENT_1001.getCode(), result.getMessage());
            return;
        }
        // Read once into a local, so the PIN entry and the consume use the same card even if
        // mSessionCard changes in between.
        final CardInfo card = mSessionCard;
        if (card == null) {
            fail(listener, PortingResCode.PORTING_1010.getCode(), PortingResCode.PORTING_1010.getMsg());
            return;
        }
        final String amt = SignUpSessionView.getAmount();
        // The reader gets the card number along with the amount in cents; for example, "0.50"
        // gives 50.
        DeviceControllerService.getInstance().startInputPin(toCents(amt), DEVICE_TIMEOUT, card.cardNo, new InputPinListener() {
            @Override
            public void onSuccess(PinInfo pinInfo) {
                consume(msg, amt, card, pinInfo, listener);
            }

            @Override
            public void onError(MPOSException e) {
                fail(listener, e.resCode, e.resMsg);
            }
        });
    }

    private void consume(BLCPSignUpToTradeMsg msg, String amt, CardInfo card, PinInfo pinInfo,
                         final BillPaymentCallback listener) {
        // Uses the application context stored by startUp, because no context is passed in here, so
        // startUp must already have run.
        Context context = PaymentState.appContext;
        ReqCPConsumeMsg req = new ReqCPConsumeMsg();
        req.orderId = msg.orderId;
        req.parentOrderId = msg.parentOrderId;
        req.settleMerchantId = msg.settleMerchantId;
        req.merchName = msg.merchName;
        req.amt = amt;
        // The currency is fixed to CNY regardless of the message.
        req.cur = "CNY";
        req.ext1 = msg.ext1;
        req.ext2 = msg.ext2;
        req.withPayAmt = msg.withPayAmt;
        req.bankAcctId = card.cardNo;
        req.track2 = card.track2Data;
        req.track3 = card.track3Data;
        req.expiredDate = card.cardExpDate;
        req.seriNo = card.icCardSeqNumber;
        // IC tag 55 data is sent as hex; for a card without it, null is sent.
        req.icTransData = card.icTag55Data == null ? null : HexUtils.toHex(card.icTag55Data);
        req.encryFactor = card.encryFactor;
        req.encrySN = card.encrySN;
        req.deviceType = card.deviceType;
        req.deviceSN = card.sn;
        req.appVersion = card.appVersion;
        req.pin = pinInfo == null || pinInfo.pinBlock == null ? null : HexUtils.toHex(pinInfo.pinBlock);
        // pinMode depends on whether a PIN block came back: "1" with one, "2" without.
        req.pinMode = req.pin == null ? "2" : "1";
        req.termBatchNo = PaymentUtils.getTermBatchNo(context);
        // Until initPayment has stored InitParams, these two stay null.
        req.terminalOperId = PaymentState.initParams == null ? null : PaymentState.initParams.termOperId;
        req.devSn = PaymentState.initParams == null ? null : PaymentState.initParams.devSn;
        post(context, BizType.CP_CONSUME, req, ResCPConsumeMsg.class, listener, new OnResponse<ResCPConsumeMsg>() {
            @Override
            public void onResponse(BLResponse<ResCPConsumeMsg> response) {
                // Only a successful consume closes the session and clears the card; after a
                // failure both remain, so startInputPin can be called again.
                SignUpSessionView.close();
                mSessionCard = null;
                success(listener, response);
            }
        });
    }

    private BLCPSignUpToTradeMsg sessionMsg(BLPaymentRequest request, BillPaymentCallback listener) {
        if (!checkInit(listener)) {
            return null;
        }
        if (!PaymentState.isSignUp) {
            fail(listener, ResultCode.SDK_CLIENT_1007.getCode(), ResultCode.SDK_CLIENT_1007.getMessage());
            return null;
        }
        // The request must carry a BLCPSignUpToTradeMsg; a null request or another data type is
        // reported as the missing field data.
        if (request == null || !(request.data instanceof BLCPSignUpToTradeMsg)) {
            fail(listener, ResultCode.SDK_CLIENT_1001.getCode(), ValidationResult.missingField("data"));
            return null;
        }
        return (BLCPSignUpToTradeMsg) request.data;
    }

    // ---------------------------------------------------------------- payment screens

    public void startPayment(Activity activity, BLPaymentRequest request, BillPaymentCallback listener) {
        startPayment(activity, DEVICE_TIMEOUT, request, listener);
    }

    /**
     * Starts the screen of the message's trade; the screen answers the caller's listener, kept in
     * SdkClientOwner under the key handed to it. A trade with no screen is not supported.
     */
    public void startPayment(Activity activity, int timeOut, BLPaymentRequest request, BillPaymentCallback listener) {
        if (!checkInit(listener)) {
            return;
        }
        if (request == null || request.data == null) {
            fail(listener, ResultCode.SDK_CLIENT_1001.getCode(), ValidationResult.missingField("data"));
            return;
        }
        // Only data that implements ValidatableMsg is validated; other types go straight to the
        // type checks below.
        if (request.data instanceof ValidatableMsg && !checkMsg((ValidatableMsg) request.data, listener)) {
            return;
        }
        // Each trade type is wrapped in its screen's model, and SdkClientOwner.keep stores the
        // listener and returns the key the screen answers through.
        if (request.data instanceof BLCPConsumeMsg) {
            CpConsumeActivity.start(activity, new ConsumeMessage((BLCPConsumeMsg) request.data), SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLCPVoidMsg) {
            CPVoidActivity.start(activity, new VoidMessage((BLCPVoidMsg) request.data), SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLCPRefundMsg) {
            CPRefundActivity.start(activity, new RefundModel((BLCPRefundMsg) request.data), SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLCPPreAuthMsg) {
            CPPreAuthActivity.start(activity, new CPPreAuthMsg((BLCPPreAuthMsg) request.data), SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLCPPreAuthCompleteMsg) {
            CPPreAuthCompleteActivity.start(activity, new CPPreAuthCompleteMsg((BLCPPreAuthCompleteMsg) request.data),
                    SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLCPPreAuthVoidMsg) {
            CPPreAuthVoidActivity.start(activity, new PreAuthVoidModel((BLCPPreAuthVoidMsg) request.data), SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLCPPreAuthCompleteVoidMsg) {
            CPPreAuthCompleteVoidActivity.start(activity, new PreAuthCompleteVoidModel((BLCPPreAuthCompleteVoidMsg) request.data),
                    SdkClientOwner.keep(listener));
        } else if (request.data instanceof BLScanCSBConsumeMsg) {
            QRCodePaymentActivity.startScanPayment(activity, new ScanPaymentMsg((BLScanCSBConsumeMsg) request.data),
                    SdkClientOwner.keep(listener));
        } else {
            // Data of any type without a branch fails with SDK_CLIENT_1006 and starts no screen.
            fail(listener, ResultCode.SDK_CLIENT_1006.getCode(), ResultCode.SDK_CLIENT_1006.getMessage());
        }
    }

    public void startScanner(Activity activity, int requestCode, long bscTimeOut, BillPaymentCallback listener) {
        startScanner(activity, bscTimeOut, listener);
    }

    /** There is no scanner screen in the SDK (ZbarManager's native library is not shipped). */
    public void startScanner(Activity activity, long bscTimeOut, BillPaymentCallback listener) {
        fail(listener, ResultCode.SDK_CLIENT_1006.getCode(), ResultCode.SDK_CLIENT_1006.getMessage());
    }

    /**
     * CSB: asks the server for the payment code (handed to authListener to show), then queries
     * the order every few seconds while it waits ("W"); the last answer goes to listener.
     */
    public void startScanCSBWithAuthCode(final Activity activity, final BLScanCSBConsumeMsg msg,
                                         final BillPaymentCallback listener, final BillPaymentCallback authListener) {
        // Init is checked before the message, so an uninitialised SDK reports SDK_CLIENT_1002 even
        // when the message is also bad.
        if (!checkInit(listener) || !checkMsg(msg, listener)) {
            return;
        }
        // ScanPaymentMsg turns the caller's message into the request JSON.
        JsonObject req = new ScanPaymentMsg(msg).toRequest();
        post(activity, BizType.SCAN_CONSUME, req, ResScanCsbConsumeWithAuthCodeMsg.class, listener,
                new OnResponse<ResScanCsbConsumeWithAuthCodeMsg>() {
                    @Override
                    public void onResponse(BLResponse<ResScanCsbConsumeWithAuthCodeMsg> response) {
                        // The payment-code answer goes to authListener; listener gets only the
                        // final order state or a failure.
                        success(authListener, response);
                        // The polling query carries only the order id.
                        final JsonObject query = new JsonObject();
                        query.addProperty("orderId", msg.orderId);
                        mMainHandler.postDelayed(new Runnable() {
                            // Counts the answers of this polling run only; each
                            // startScanCSBWithAuthCode call has its own Runnable and its own
                            // count.
                            private int queries;

                            @Override
                            public void run() {
                                // Kept so the query callback, which runs on the network thread,
                                // can put the same Runnable back on the main Handler.
                                final Runnable again = this;
                                // A failed query also ends polling, because post then calls fail
                                // on listener and never reaches this callback.
                                post(activity, BizType.SCAN_QUERY, query, ResScanQueryMsg.class, listener,
                                        new OnResponse<ResScanQueryMsg>() {
                                            @Override
                                            public void onResponse(BLResponse<ResScanQueryMsg> response) {
                                                // After 39 answers of "W" the count is 39 and
                                                // polling goes on; a 40th "W" raises it to 40 and is
                                                // delivered as it is, so at most 40 queries run. Any
                                                // other flag, or empty data, ends polling at once.
                                                if (response.data != null && "W".equals(response.data.txnFlag)
                                                        && ++queries < SCAN_QUERY_TIMES) {
                                                    mMainHandler.postDelayed(again, SCAN_QUERY_INTERVAL);
                                                    return;
                                                }
                                                success(listener, response);
                                            }
                                        });
                            }
                        }, SCAN_QUERY_INTERVAL);
                    }
                });
    }

    // ---------------------------------------------------------------- settlement

    public void settlementTrans(Context context, final BillPaymentCallback listener) {
        if (!checkInit(listener)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ReqSettlementTransMsg req = new ReqSettlementTransMsg();
        // The current batch number goes to the server, and the number it answers with replaces it
        // in the cache.
        req.termBatchNo = PaymentUtils.getTermBatchNo(appContext);
        post(context, BizType.SUMMARY_SETTLEMENT, req, ResSettlementTransMsg.class, listener,
                new OnResponse<ResSettlementTransMsg>() {
                    @Override
                    public void onResponse(BLResponse<ResSettlementTransMsg> response) {
                        if (response.data != null && !TextUtils.isEmpty(response.data.termBatchNo)) {
                            CacheUtil.put(appContext, PaymentUtils.CACHE_TERM_BATCH_NO, response.data.termBatchNo);
                        }
                        success(listener, response);
                    }
                });
    }

    /** Closes the current batch on the terminal only: the batch number moves on by one. */
    public void localSettlementTrans(Context context, BillPaymentCallback listener) {
        if (!checkInit(listener)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String batchNo = PaymentUtils.getTermBatchNo(appContext);
        // Wraps within six digits: "000123" gives 124, "999999" gives 1000000 % 1000000 = 0, and a
        // non-numeric value restarts at 1.
        long next = PaymentUtils.isNumeric(batchNo) ? (Long.parseLong(batchNo) + 1) % 1000000 : 1;
        // Zero-padded to six digits; for example, 124 becomes "000124" and 0 becomes "000000".
        String nextBatchNo = String.format("%06d", next);
        CacheUtil.put(appContext, PaymentUtils.CACHE_TERM_BATCH_NO, nextBatchNo);
        JsonObject data = new JsonObject();
        // Returns both the batch just closed and the one now in use; no request is sent.
        data.addProperty("settledBatchNo", batchNo);
        data.addProperty("termBatchNo", nextBatchNo);
        deliver(listener, true, result(BLResponseCode.RESPONSE_SUCCESS, ResultCode.SDK_SUCCESS.getMessage(), data));
    }

    // ---------------------------------------------------------------- queries

    public void queryTransRecord(Context context, BLQueryTransRecordMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            // copy maps fields by their JSON names, so only the fields the request class shares
            // with the message are sent.
            postPlain(context, BizType.QUERY_TRANS_RECORD, copy(msg, ReqQueryTransRecordMsg.class),
                    ResQueryTransRecordMsg.class, listener);
        }
    }

    public void queryTransDetails(Context context, BLQueryTransDetailsMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            ReqQueryTransDetailsMsg req = copy(msg, ReqQueryTransDetailsMsg.class);
            // These two have different names in the request, so they are set by hand after the
            // copy.
            req.idTxnCtrl = msg.refId;
            req.orderType = msg.transType;
            postPlain(context, BizType.QUERY_TRANS_DETAILS, req, ResQueryTransDetailsMsg.class, listener);
        }
    }

    public void queryOQSOrder(Context context, BLOQSOrderQueryMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            postPlain(context, BizType.QUERY_OQS_ORDER, copy(msg, ReqOQSOrderQueryMsg.class),
                    ResOQSOrderQueryMsg.class, listener);
        }
    }

    public void receiptQuery(Context context, BLReceiptQueryMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            postPlain(context, BizType.RECEIPT_QUERY, copy(msg, ReqReceiptQuery.class), ResReceiptQuery.class, listener);
        }
    }

    public void autographQuery(Context context, BLAutographQueryMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            postPlain(context, BizType.AUTOGRAPH_QUERY, copy(msg, ReqAutographQuery.class),
                    ResAutographQuery.class, listener);
        }
    }

    public void scanSettleConfirm(Context context, BLScanSettleConfirmMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            postPlain(context, BizType.SCAN_SETTLE_CONFIRM, copy(msg, ReqScanSettleConfirmMsg.class),
                    ResScanSettleConfirmMsg.class, listener);
        }
    }

    public void exchangeRateQuery(Context context, BLExchangeRateQueryMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            postPlain(context, BizType.EXCHANGE_RATE_QUERY, copy(msg, ReqExchangeRateQueryMsg.class),
                    ResExchangeRateQueryMsg.class, listener);
        }
    }

    public void transFeedBack(Activity activity, BLTransFeedBackMsg msg, BillPaymentCallback listener) {
        if (checkInit(listener) && checkMsg(msg, listener)) {
            // Sent as the TRANS_RECEIPT business type.
            postPlain(activity, BizType.TRANS_RECEIPT, copy(msg, ReqTransFeedBackMsg.class),
                    ResTransFeedBackMsg.class, listener);
        }
    }

    public void queryDeviceInfo(Activity activity, BillPaymentCallback listener) {
        // Needs neither initialisation nor sign-up, only a connected reader.
        DeviceInfo info = DeviceControllerService.getInstance().getDeviceInfo();
        if (info == null) {
            fail(listener, PortingResCode.PORTING_1004.getCode(), PortingResCode.PORTING_1004.getMsg());
            return;
        }
        DeviceInfoData data = new DeviceInfoData();
        data.deviceSN = info.sn;
        data.pid = info.PID;
        data.deviceOS = info.firmwareVer;
        deliver(listener, true, result(BLResponseCode.RESPONSE_SUCCESS, ResultCode.SDK_SUCCESS.getMessage(),
                mGson.toJsonTree(data)));
    }

    // ---------------------------------------------------------------- helpers

    public interface OnResponse<T extends BaseMessage> {
        /**
         * Called on the network thread, and only for answers that passed the signature and code
         * checks.
         */
        void onResponse(BLResponse<T> response);
    }

    private void saveParams(Context context, InitParams params) {
        if (params == null) {
            // Null parameters leave the earlier state as it is.
            return;
        }
        // Replaces any earlier parameters; buildRequest sends the token from this point on.
        PaymentState.initParams = params;
        if (!TextUtils.isEmpty(params.termBatchNo)) {
            // An empty batch number keeps the cached one.
            CacheUtil.put(context, PaymentUtils.CACHE_TERM_BATCH_NO, params.termBatchNo);
        }
        if (!TextUtils.isEmpty(params.devSn)) {
            SdkConfig.posSn = params.devSn;
        }
    }

    private boolean checkInit(BillPaymentCallback listener) {
        if (!PaymentState.isInit) {
            fail(listener, ResultCode.SDK_CLIENT_1002.getCode(), ResultCode.SDK_CLIENT_1002.getMessage());
            return false;
        }
        return true;
    }

    private boolean checkMsg(ValidatableMsg msg, BillPaymentCallback listener) {
        if (msg == null) {
            // A null message is reported as the missing field msg.
            fail(listener, ResultCode.SDK_CLIENT_1001.getCode(), ValidationResult.missingField("msg"));
            return false;
        }
        ValidationResult result = msg.validate();
        if (!result.isValid()) {
            fail(listener, ResultCode.SDK_CLIENT_1001.getCode(), result.getMessage());
            return false;
        }
        return true;
    }

    private <T> T copy(Object from, Class<T> to) {
        // Copies through a JSON tree: fields with the same serialized name carry over, and the
        // rest are dropped or left at their defaults.
        return mGson.fromJson(mGson.toJsonTree(from), to);
    }

    private static long toCents(String amt) {
        // Moves the decimal point two places, and longValue cuts off any extra decimals; for
        // example, "12.3" gives 1230 and "1.239" gives 123. A null or non-numeric amount throws.
        return new BigDecimal(amt).movePointRight(2).longValue();
    }

    private static String maskCardNo(String cardNo) {
        // Ten characters or fewer come back unmasked; longer numbers keep the first 6 and last 4,
        // so 16 digits become 6 digits, 6 asterisks and 4 digits.
        if (cardNo.length() <= 10) {
            return cardNo;
        }
        StringBuilder masked = new StringBuilder(cardNo.substring(0, 6));
        for (int i = 6; i < cardNo.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    private static String result(String code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty(BLResponseCode.RESPONSE_KEY_OUT_CODE, code);
        json.addProperty(BLResponseCode.RESPONSE_KEY_OUT_MSG, msg);
        // Without data the key is left out rather than set to null.
        if (data != null) {
            json.add(BLResponseCode.RESPONSE_KEY_OUT_DATA, data);
        }
        return json.toString();
    }

    public void success(BillPaymentCallback listener, BLResponse<?> response) {
        // Passes on the server's own code and message, with the data converted back into a JSON
        // tree.
        deliver(listener, true, result(response.responseCode, response.responseMsg,
                response.data == null ? null : mGson.toJsonTree(response.data)));
    }

    private void fail(BillPaymentCallback listener, String code, String msg) {
        // ErrorFactory.create builds the failure JSON from the code and message.
        deliver(listener, false, ErrorFactory.create(code, msg));
    }

    private void deliver(final BillPaymentCallback listener, final boolean ok, final String json) {
        // Logged even when there is no listener to tell.
        BizLogger.tag(TAG).log("result %s: %s", ok ? "success" : "failed", json);
        if (listener == null) {
            return;
        }
        // Posted to the main thread, so listeners never run on the network thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(json);
                } else {
                    listener.onFailed(json);
                }
            }
        });
    }

    public <T extends BaseMessage> void postPlain(Context context, BizType bizType, Object data, Class<T> resClass,
                                                   final BillPaymentCallback listener) {
        // The response data goes to the caller unchanged, and no state is saved.
        post(context, bizType, data, resClass, listener, new OnResponse<T>() {
            @Override
            public void onResponse(BLResponse<T> response) {
                success(listener, response);
            }
        });
    }

    /**
     * Sends one request to the SDK server on the network thread. A server answer with another code
     * than "00", a bad signature or a network failure goes to listener.onFailed; a good one to
     * onResponse (on the network thread).
     */
    public <T extends BaseMessage> void post(Context context, final BizType bizType, Object data,
                                              final Class<T> resClass, final BillPaymentCallback listener,
                                              final OnResponse<T> onResponse) {
        // Built on the calling thread before queueing, so the token, location and device info are
        // those current at the time of the call.
        final String body = buildRequest(context, bizType, data);
        mNetExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    // A timeout, a refused connection (including a missing baseUrl, which send
                    // raises as ConnectException) and any other error, such as a non-200 status,
                    // each map to their own network error code.
                    answer = send(bizType, body);
                } catch (SocketTimeoutException e) {
                    fail(listener, NetworkErrorCode.HTTP_RESPONSE_ERROR_SOCKET_TIMEOUT.getCode(),
                            NetworkErrorCode.HTTP_RESPONSE_ERROR_SOCKET_TIMEOUT.getMessage());
                    return;
                } catch (ConnectException e) {
                    fail(listener, NetworkErrorCode.HTTP_RESPONSE_ERROR_NETWORK.getCode(),
                            NetworkErrorCode.HTTP_RESPONSE_ERROR_NETWORK.getMessage());
                    return;
                } catch (Exception e) {
                    BizLogger.tag(TAG).error("request %s failed: %s", bizType.getValue(), e.getMessage());
                    fail(listener, NetworkErrorCode.HTTP_RESPONSE_ERROR_DEFAULT.getCode(),
                            NetworkErrorCode.HTTP_RESPONSE_ERROR_DEFAULT.getMessage());
                    return;
                }
                // The signature is checked before parsing, so an unsigned or altered answer never
                // reaches the parser.
                if (!verifySign(answer)) {
                    fail(listener, BLResponseCode.RESPONSE_ERROR_VERIFY_SIGN,
                            BLResponseCode.mBizMsgMap.get(BLResponseCode.RESPONSE_ERROR_VERIFY_SIGN));
                    return;
                }
                BLResponse<T> response;
                try {
                    response = JsonUtils.parseResponse(answer, resClass);
                } catch (RuntimeException e) {
                    fail(listener, NetworkErrorCode.HTTP_RESPONSE_ERROR_SERVER.getCode(),
                            NetworkErrorCode.HTTP_RESPONSE_ERROR_SERVER.getMessage());
                    return;
                }
                if (response == null || !response.isResponseSuccess()) {
                    // A code that demands sign-up clears isSignUp, so the session calls fail with
                    // SDK_CLIENT_1007 until startSignUp runs again.
                    if (response != null && BLResponseCode.isNeedSignUp(response.responseCode)) {
                        PaymentState.isSignUp = false;
                    }
                    // With no parsed response, the caller gets an empty code and message.
                    fail(listener, response == null ? "" : response.responseCode,
                            response == null ? "" : response.responseMsg);
                    return;
                }
                // Runs on the network thread; the OnResponse implementations here answer through
                // deliver, which posts to the main thread.
                onResponse.onResponse(response);
            }
        });
    }

    private String buildRequest(Context context, BizType bizType, Object data) {
        JsonObject root = new JsonObject();
        // Added first with an empty value so that JsonObject, which keeps insertion order, holds
        // the sign at the front; the hash below covers the envelope while the sign is still empty,
        // which matches how verifySign checks answers.
        root.addProperty(BLResponseCode.RESPONSE_KEY_SIGN, "");
        root.addProperty("bizType", bizType.getValue());
        root.addProperty("version", bizType.getTypeVersion());
        root.addProperty("signRule", BLRequestHeader.buildSignRuleInfo());
        root.addProperty("sdkVersion", BLRequestHeader.buildVersionInfo());
        root.addProperty("channelType", SdkConfig.channelType);
        root.addProperty("appPackage", BLRequestHeader.buildAPPPackageName(context));
        root.addProperty("appVersion", BLRequestHeader.buildAPPVersionName(context));
        root.addProperty("posInfo", BLRequestHeader.buildPosInfo());
        root.addProperty("locationInfo", BLRequestHeader.buildLocationInfo());
        // The token is sent only once initPayment has stored InitParams that hold one.
        if (PaymentState.initParams != null && PaymentState.initParams.token != null) {
            root.addProperty("token", PaymentState.initParams.token);
        }
        // Null data is sent as an empty object.
        root.add(BLResponseCode.RESPONSE_KEY_DATA, data == null ? new JsonObject() : mGson.toJsonTree(data));
        root.addProperty(BLResponseCode.RESPONSE_KEY_SIGN, HexUtils.toHex(HashUtils.hash(root.toString())));
        return root.toString();
    }

    /** The answer's sign is the hash of the answer with an empty sign in its place. */
    private static boolean verifySign(String answer) {
        try {
            // Anything that is not a JSON object makes the parse throw, which counts as a failed
            // check.
            JsonObject root = new JsonParser().parse(answer).getAsJsonObject();
            JsonElement sign = root.get(BLResponseCode.RESPONSE_KEY_SIGN);
            if (sign == null || sign.isJsonNull()) {
                return false;
            }
            // Overwriting the existing key keeps its position in the text that is hashed.
            root.addProperty(BLResponseCode.RESPONSE_KEY_SIGN, "");
            // Compared ignoring case, so both upper- and lower-case hex match.
            return HexUtils.toHex(HashUtils.hash(root.toString())).equalsIgnoreCase(sign.getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String send(BizType bizType, String body) throws Exception {
        if (TextUtils.isEmpty(SdkConfig.baseUrl)) {
            // A missing base address is raised as ConnectException, so post reports it as a
            // network error.
            throw new ConnectException("SdkConfig.baseUrl is not set");
        }
        // A base without a trailing slash gets one before the business type's value is appended as
        // the last path segment, so each BizType has its own endpoint.
        String base = SdkConfig.baseUrl.endsWith("/") ? SdkConfig.baseUrl : SdkConfig.baseUrl + "/";
        HttpURLConnection conn = (HttpURLConnection) new URL(base + bizType.getValue()).openConnection();
        try {
            // httpTimeout bounds both connecting and each read.
            conn.setConnectTimeout(SdkConfig.httpTimeout);
            conn.setReadTimeout(SdkConfig.httpTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(UTF8));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 becomes an exception, which post reports with the
                // default network error code.
                throw new IllegalStateException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The whole answer is buffered and decoded as UTF-8, the same charset the request was
            // encoded in.
            return new String(buffer.toByteArray(), UTF8);
        } finally {
            // Disconnected in finally, so this also happens on failure.
            conn.disconnect();
        }
    }
}
