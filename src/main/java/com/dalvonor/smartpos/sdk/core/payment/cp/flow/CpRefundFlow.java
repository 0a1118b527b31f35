package com.dalvonor.smartpos.sdk.core.payment.cp.flow;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.basic.util.HexUtils;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.PaymentState;
import com.dalvonor.smartpos.sdk.core.payment.PaymentUtils;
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

    public void handleInput(String value, CPCallback cb) {
        inputCardNumber(value, cb);
    }

    public void cancelInput(String value, CPCallback cb) {
        clearCardNumber(value, cb);
    }

    public void finishWithResult(ResultCode resultCode, CPCallback cb) {
        cancelTrade(resultCode, cb);
    }

    public void submitTrade(CardInfo cardInfo, PinInfo pinInfo, boolean signFree, Bitmap signature, CPCallback cb) {
        ReqCPRefundMsg req = new ReqCPRefundMsg();
        req.orderId = model.orderId;
        req.parentOrderId = model.parentOrderId;
        req.originalIdTxn = model.originalIdTxn;
        req.amt = model.amt;
        req.cur = "CNY";
        req.merchName = model.merchName;
        req.ext1 = model.ext1;
        req.ext2 = model.ext2;
        req.extTxnType = getExtTxnType();
        req.pwFreeFlag = signFree ? "1" : "0";
        req.bankAcctId = cardNo(null, cardInfo);
        if (cardInfo != null) {
            req.track2 = cardInfo.track2Data;
            req.track3 = cardInfo.track3Data;
            req.expiredDate = cardInfo.cardExpDate;
            req.seriNo = cardInfo.icCardSeqNumber;
            req.icTransData = cardInfo.icTag55Data == null ? null : HexUtils.toHex(cardInfo.icTag55Data);
            req.deviceType = cardInfo.deviceType;
            req.deviceSN = cardInfo.sn;
        }
        req.pin = pin(pinInfo);
        req.pinMode = req.pin == null ? "2" : "1";
        req.elecSign = elecSign(signature);
        req.termBatchNo = PaymentUtils.getTermBatchNo(activity.getApplicationContext());
        req.terminalOperId = PaymentState.initParams == null ? null : PaymentState.initParams.termOperId;
        req.devSn = PaymentState.initParams == null ? null : PaymentState.initParams.devSn;
        post(req, cb);
    }

    /** Sends the cancel; the pre-authorisation voids send the same fields in their own request types. */
    protected void post(ReqCPRefundMsg req, CPCallback cb) {
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CANCEL, req, ResCPRefundMsg.class, tradeAnswer(cb));
    }
}
