/*
 * Drives a card consume for its screen through three server calls. queryCardStatus asks whether
 * the read card is bound, startAuth checks the holder's name, ID number and phone against the
 * card, and submitConsume posts the purchase itself. The first two report to their own listeners
 * on the main thread. submitConsume hands the server's answer straight to the caller through
 * tradeAnswer and then closes the screen. The consume request is built from the ConsumeMessage
 * given at construction, not from the messages passed to isValid or startAuth.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.api.BillPaymentCallback;
import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.cp.listener.auth.AuthListener;
import com.dalvonor.smartpos.sdk.core.payment.cp.listener.query.QueryCardListener;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqAuthenticateMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPConsumeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqQueryCardStatusMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResAuthenticateMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPConsumeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResQueryCardStatus;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.message.ConsumeMessage;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.auth.AuthData;

/** Card consume (SDK021) behind CpConsumeActivity, with the holder's authentication (SDK231/SDK234). */
public class ConsumePresenter extends CpTradePresenter {
    private final ConsumeMessage message;

    public ConsumePresenter(Activity activity, ConsumeMessage message, long callbackKey) {
        super(activity, callbackKey);
        this.message = message;
    }

    @Override
    public String getAmountText() {
        return "消费金额";
    }

    /**
     * A message passes only if it exists, has a non-empty orderId and carries an amount
     * AmountValidator accepts; for example an orderId of "" fails before the amount is looked at.
     */
    public boolean isValid(ConsumeMessage msg) {
        return msg != null && !TextUtils.isEmpty(msg.orderId) && AmountValidator.isValidAmount(msg.amt);
    }

    /** Asks the server whether the card is bound (bindFlag); answers on the main thread. */
    public void queryCardStatus(CardInfo card, final QueryCardListener listener) {
        // The card number comes only from the reader's CardInfo; a number typed by hand is not
        // consulted here.
        ReqQueryCardStatusMsg req = new ReqQueryCardStatusMsg();
        req.bankAcctId = card.cardNo;
        PaymentManager.getInstance().post(activity, BizType.QUERYCARDSTATUS, req, ResQueryCardStatus.class,
                failTo(listener), new PaymentManager.OnResponse<ResQueryCardStatus>() {
                    @Override
                    public void onResponse(final BLResponse<ResQueryCardStatus> response) {
                        // Posted to the main looper so the listener may touch views; failures take
                        // the failTo path instead.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(response);
                            }
                        });
                    }
                });
    }

    /** Real-name authentication of the card holder named in the message. */
    public void startAuth(ConsumeMessage msg, CardInfo card, final AuthListener listener) {
        // msg.authMsg must be non-null, since its name, ID number and phone are read unguarded.
        // The amount and orderId come from msg, and the card number from the reader.
        ReqAuthenticateMsg req = new ReqAuthenticateMsg();
        req.bankAcctId = card.cardNo;
        req.cur = "CNY";
        req.amt = msg.amt;
        req.orderId = msg.orderId;
        req.authData = new AuthData();
        req.authData.name = msg.authMsg.name;
        req.authData.idCardNo = msg.authMsg.idCardNo;
        req.authData.phoneNo = msg.authMsg.phoneNo;
        // Failure and cancellation both reach the listener as onFailure with the raw answer.
        // onSuccess does nothing here, because the listener hears of success only through the
        // OnResponse handler below.
        PaymentManager.getInstance().post(activity, BizType.AUTHENTICATE, req, ResAuthenticateMsg.class,
                new BillPaymentCallback() {
                    @Override public void onSuccess(String s) { }
                    @Override public void onFailed(String s) { listener.onFailure(s); }
                    @Override public void onCancel(String s) { listener.onFailure(s); }
                }, new PaymentManager.OnResponse<ResAuthenticateMsg>() {
                    @Override
                    public void onResponse(final BLResponse<ResAuthenticateMsg> response) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(response.responseMsg);
                            }
                        });
                    }
                });
    }

    /**
     * cardNo is handed to withCard, which uses it only when the reader gave no number; when it is
     * empty too, the typed inputCardNo is used.
     */
    public void submitConsume(String cardNo, CardInfo cardInfo, PinInfo pinInfo, Bitmap signature, CPCallback cb) {
        ReqCPConsumeMsg req = new ReqCPConsumeMsg();
        req.orderId = message.orderId;
        req.parentOrderId = message.parentOrderId;
        req.settleMerchantId = message.settleMerchantId;
        req.merchName = message.merchName;
        req.amt = message.amt;
        req.ext1 = message.ext1;
        req.ext2 = message.ext2;
        req.withPayAmt = message.withPayAmt;
        req.isNeedAuthentication = message.isNeedAuthentication;
        req.atpFlag = message.atpFlag;
        // The same authMsg that startAuth sends is attached to the consume request as authData,
        // whether or not startAuth was called.
        req.authData = message.authMsg;
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CONSUME,
                withCard(req, cardNo, cardInfo, pinInfo, signature), ResCPConsumeMsg.class, tradeAnswer(cb));
    }

    /**
     * Turns the SDK's failure and cancel answers into one onFailure. A success string is ignored,
     * because queryCardStatus reports success through its OnResponse.
     */
    private static BillPaymentCallback failTo(final QueryCardListener listener) {
        return new BillPaymentCallback() {
            @Override public void onSuccess(String s) { }
            @Override public void onFailed(String s) { listener.onFailure(s); }
            @Override public void onCancel(String s) { listener.onFailure(s); }
        };
    }
}
