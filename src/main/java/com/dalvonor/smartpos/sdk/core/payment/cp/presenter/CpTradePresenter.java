/*
 * Gives the card-present presenters their shared steps: connecting and signing up the Bluetooth
 * reader, keeping a hand-typed card number, and turning a typed request into one carrying card,
 * PIN and signature. It also ends the trade with the caller, whose BillPaymentCallback is fetched
 * from SdkClientOwner by callbackKey. The screen's CPCallback, installed through setCallback by
 * each entry point taking a cb argument, hears of device state and of the trade's end. Results
 * meant for views are posted to the main looper.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.api.BillPaymentCallback;
import com.dalvonor.smartpos.sdk.basic.util.HexUtils;
import com.dalvonor.smartpos.sdk.core.base.model.SdkClientOwner;
import com.dalvonor.smartpos.sdk.core.base.model.result.ErrorFactory;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.device.CheckDeviceInfoListener;
import com.dalvonor.smartpos.sdk.core.device.DeviceControllerService;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.PaymentState;
import com.dalvonor.smartpos.sdk.core.payment.PaymentUtils;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;

/**
 * What the card-present presenters share: the reader connection, the manual card number, and the
 * one answer to the caller's callback (kept in SdkClientOwner under callbackKey).
 */
public abstract class CpTradePresenter {
    private static final String TAG = "CLIENT_BIZ";
    protected final Activity activity;
    protected final long callbackKey;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread the
     * network or reader answered on.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The screen's listener; read with a null check everywhere it is used.
     */
    protected CPCallback callback;
    /** The card number typed by hand, used when the reader gives none. */
    protected String inputCardNo;

    protected CpTradePresenter(Activity activity, long callbackKey) {
        this.activity = activity;
        this.callbackKey = callbackKey;
    }

    /** The label shown beside the amount. */
    public abstract String getAmountText();

    public void setCallback(CPCallback callback) {
        this.callback = callback;
    }

    /** Picks the reader's driver by its name, connects it and reads its device info. */
    public void connectDevice(final CPDeviceEvent device, CPCallback cb) {
        // The reader's driver must be checked and the service initialised with the application
        // context before connectDevice, hence the nesting. Each failure along the way ends in
        // deviceError.
        setCallback(cb);
        final DeviceControllerService service = DeviceControllerService.getInstance();
        service.checkDeviceInfo(device.deviceName, device.deviceMac, new CheckDeviceInfoListener() {
            @Override
            public void onCheckDeviceInfoSuccess() {
                service.init(activity.getApplicationContext());
                service.connectDevice(device.deviceMac, new ConnectDeviceListener() {
                    @Override
                    public void connectSuccess() {
                        DeviceInfo info = service.getDeviceInfo();
                        final DeviceInfoData data = new DeviceInfoData();
                        if (info != null) {
                            data.deviceSN = info.sn;
                            data.pid = info.PID;
                            data.deviceOS = info.firmwareVer;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A reader is used straight away only when a sign-up has happened
                                // and it was for this reader's SN. For example, after signing up
                                // reader A, connecting reader B gives a different SN, so B is
                                // signed up first. With a null DeviceInfo the SN is null, and
                                // TextUtils.equals matches that only against a null signUpSn.
                                if (PaymentState.isSignUp && TextUtils.equals(PaymentState.signUpSn, data.deviceSN)) {
                                    deviceReady(data);
                                } else {
                                    signUp(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void connectFailed(MPOSException e) {
                        deviceError(e);
                    }
                });
            }

            @Override
            public void onCheckDeviceInfoFailed(MPOSException e) {
                deviceError(e);
            }
        });
    }

    /**
     * Reached either directly from the main-looper runnable or from the sign-up's success
     * callback, so the screen learns of the reader only once it is signed up.
     */
    private void deviceReady(DeviceInfoData data) {
        if (callback != null) {
            callback.onDeviceInfo(data);
        }
    }

    /** A reader not signed up yet gets its working keys first (PaymentManager.startSignUp). */
    private void signUp(final DeviceInfoData data) {
        PaymentManager.getInstance().startSignUp(activity, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                deviceReady(data);
            }

            @Override
            public void onFailed(String s) {
                // Expects s to be a JSON object with string code and msg, which become the
                // exception's code and message; a cancelled sign-up arrives here too.
                JsonObject json = new JsonParser().parse(s).getAsJsonObject();
                deviceError(new MPOSException(TAG, json.get("code").getAsString(), json.get("msg").getAsString()));
            }

            @Override
            public void onCancel(String s) {
                onFailed(s);
            }
        });
    }

    /**
     * Posted so onMposError runs on the main thread even when the reader's listener calls back on
     * another.
     */
    private void deviceError(final MPOSException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMposError(e);
                }
            }
        });
    }

    public void inputCardNumber(String value, CPCallback cb) {
        setCallback(cb);
        // Kept for cardNo(), which falls back to it only when both the reader's number and the
        // explicit argument are empty.
        inputCardNo = value;
    }

    public void clearCardNumber(String value, CPCallback cb) {
        setCallback(cb);
        // Cleared, so a later request with neither a reader number nor an explicit one sends a
        // null bankAcctId.
        inputCardNo = null;
    }

    /** Ends the trade as cancelled (code and message of resultCode). */
    public void cancelTrade(ResultCode resultCode, CPCallback cb) {
        setCallback(cb);
        // The caller hears the cancel only if a listener is found under callbackKey; the screen is
        // told to finish either way.
        BillPaymentCallback listener = SdkClientOwner.take(callbackKey);
        if (listener != null) {
            listener.onCancel(ErrorFactory.create(resultCode));
        }
        if (callback != null) {
            callback.onTradeFinished();
        }
    }

    /** Ends the trade as failed with the given answer. */
    public void abort(String error) {
        // Unlike cancelTrade, this does not call onTradeFinished, so the screen stays open until
        // it closes itself.
        BillPaymentCallback listener = SdkClientOwner.take(callbackKey);
        if (listener != null) {
            listener.onFailed(error);
        }
    }

    /** The message of an {"code","msg"} answer, for a dialog. */
    public String formatError(String error) {
        // Any RuntimeException returns the input unchanged, such as text that is not a JSON object
        // or an object without msg. For example {"code":"1","msg":"declined"} gives declined,
        // while plain text comes back as it is.
        try {
            JsonObject json = new JsonParser().parse(error).getAsJsonObject();
            return json.get("msg").getAsString();
        } catch (RuntimeException e) {
            return error;
        }
    }

    /** Hands the trade's answer to the caller, then closes the screen. */
    protected BillPaymentCallback tradeAnswer(CPCallback cb) {
        setCallback(cb);
        // The caller's listener is fetched now, while the request is being built, not when the
        // answer arrives. If none is found the answer is dropped, but the screen still closes
        // through finish.
        final BillPaymentCallback listener = SdkClientOwner.take(callbackKey);
        return new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    listener.onSuccess(s);
                }
                finish();
            }

            @Override
            public void onFailed(String s) {
                if (listener != null) {
                    listener.onFailed(s);
                }
                finish();
            }

            @Override
            public void onCancel(String s) {
                if (listener != null) {
                    listener.onCancel(s);
                }
                finish();
            }
        };
    }

    private void finish() {
        if (callback != null) {
            callback.onTradeFinished();
        }
    }

    /**
     * Precedence is a non-empty number from the reader, then a non-empty explicit cardNo, then
     * inputCardNo. For example, with no CardInfo, cardNo null and a number typed, the typed number
     * is sent.
     */
    protected String cardNo(String cardNo, CardInfo cardInfo) {
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.cardNo)) {
            return cardInfo.cardNo;
        }
        return TextUtils.isEmpty(cardNo) ? inputCardNo : cardNo;
    }

    /**
     * req (a ReqCP*Msg: they all name these fields alike) with the card read (or the number typed),
     * its PIN block, the signature, the reader's SN and the terminal's batch, operator and device
     * SN filled in.
     */
    @SuppressWarnings("unchecked")
    protected <T> T withCard(T req, String cardNo, CardInfo cardInfo, PinInfo pinInfo, Bitmap signature) {
        // Round-trips req through a Gson JSON tree so fields can be set by name on any request
        // class. On the way back Gson drops any property the class does not declare, so a name
        // absent from a given ReqCP*Msg is lost without notice.
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(req).getAsJsonObject();
        json.addProperty("cur", "CNY");
        json.addProperty("bankAcctId", cardNo(cardNo, cardInfo));
        if (cardInfo != null) {
            json.addProperty("track2", cardInfo.track2Data);
            json.addProperty("track3", cardInfo.track3Data);
            json.addProperty("expiredDate", cardInfo.cardExpDate);
            json.addProperty("seriNo", cardInfo.icCardSeqNumber);
            // The IC card's tag 55 bytes are sent as a hex string, or as JSON null when absent;
            // deviceSN is overwritten only when a CardInfo is given.
            json.addProperty("icTransData", cardInfo.icTag55Data == null ? null : HexUtils.toHex(cardInfo.icTag55Data));
            json.addProperty("encryFactor", cardInfo.encryFactor);
            json.addProperty("encrySN", cardInfo.encrySN);
            json.addProperty("deviceType", cardInfo.deviceType);
            json.addProperty("deviceSN", cardInfo.sn);
            json.addProperty("appVersion", cardInfo.appVersion);
        }
        String pin = pin(pinInfo);
        json.addProperty("pin", pin);
        // pinMode is 1 when a PIN block was given and 2 when not; for example a null pinInfo or
        // pinBlock gives pin null and pinMode 2.
        json.addProperty("pinMode", pin == null ? "2" : "1");
        json.addProperty("elecSign", elecSign(signature));
        json.addProperty("termBatchNo", PaymentUtils.getTermBatchNo(activity.getApplicationContext()));
        // Without init parameters, the operator and device SN are left as req had them.
        if (PaymentState.initParams != null) {
            json.addProperty("terminalOperId", PaymentState.initParams.termOperId);
            json.addProperty("devSn", PaymentState.initParams.devSn);
        }
        return (T) gson.fromJson(json, req.getClass());
    }

    protected static String pin(PinInfo pinInfo) {
        return pinInfo == null || pinInfo.pinBlock == null ? null : HexUtils.toHex(pinInfo.pinBlock);
    }

    /** The signature as Base64 PNG (elecSign); null when none was taken. */
    protected static String elecSign(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; NO_WRAP keeps the Base64 on
        // one line for the JSON field.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
