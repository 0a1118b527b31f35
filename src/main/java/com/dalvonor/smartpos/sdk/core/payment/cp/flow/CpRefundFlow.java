package com.dalvonor.smartpos.sdk.core.payment.cp.flow;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPRefundMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPRefundMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.RefundModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.presenter.CpTradePresenter;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;

/** Card refund (SDK022, extTxnType RFD) of the trade originalIdTxn, behind CPRefundActivity. */
public class CpRefundFlow extends CpTradePresenter {
    private final RefundModel model;

    public CpRefundFlow(Activity activity, RefundModel model, long callbackKey) {
        super(activity, callbackKey);
        this.model = model;
    }

    @Override
    public String getAmountText() {
        return "退货金额";
    }

    /** SDK022's extTxnType, which tells this cancel apart from the others. */
    protected String getExtTxnType() {
        return "RFD";
    }

    /**
     * These three calls pass straight to the card-number and cancel handling of CpTradePresenter.
     */
    public void handleInput(String value, CPCallback cb) {
        inputCardNumber(value, cb);
    }

    public void cancelInput(String value, CPCallback cb) {
        clearCardNumber(value, cb);
    }

    public void finishWithResult(ResultCode resultCode, CPCallback cb) {
        cancelTrade(resultCode, cb);
    }

    /**
     * The caller's fields are copied as they are, with no check here. The card, PIN and signature
     * are then added by withCard.
     */
    public void submitTrade(CardInfo cardInfo, PinInfo pinInfo, boolean signFree, Bitmap signature, CPCallback cb) {
        ReqCPRefundMsg req = new ReqCPRefundMsg();
        req.orderId = model.orderId;
        req.parentOrderId = model.parentOrderId;
        req.originalIdTxn = model.originalIdTxn;
        req.amt = model.amt;
        req.merchName = model.merchName;
        req.ext1 = model.ext1;
        req.ext2 = model.ext2;
        // Read through the virtual method so the void subclasses send their own type.
        req.extTxnType = getExtTxnType();
        // "1" marks a signature-free trade; every other case sends "0".
        req.pwFreeFlag = signFree ? "1" : "0";
        // Sending goes through post, which the void flows override to change the request class.
        post(withCard(req, null, cardInfo, pinInfo, signature), cb);
    }

    /** Sends the cancel; the pre-authorisation voids send the same fields in their own request types. */
    protected void post(ReqCPRefundMsg req, CPCallback cb) {
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CANCEL, req, ResCPRefundMsg.class, tradeAnswer(cb));
    }
}
