package com.dalvonor.smartpos.sdk.core.payment.cp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.basic.util.HexUtils;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.PaymentState;
import com.dalvonor.smartpos.sdk.core.payment.PaymentUtils;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.message.VoidMessage;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;

/** Card void (SDK022, extTxnType VOID) of the trade originalIdTxn, behind CPVoidActivity. */
public class VoidPresenter extends CpTradePresenter {
    private final VoidMessage message;

    public VoidPresenter(Activity activity, VoidMessage message, long callbackKey) {
        super(activity, callbackKey);
        this.message = message;
    }

    @Override
    public String getAmountText() {
        return "撤销金额";
    }

    public void submitVoid(String cardNo, CardInfo cardInfo, PinInfo pinInfo, Bitmap signature, CPCallback cb) {
        ReqCPVoidMsg req = new ReqCPVoidMsg();
        req.orderId = message.orderId;
        req.parentOrderId = message.parentOrderId;
        req.originalIdTxn = message.originalIdTxn;
        req.amt = message.amt;
        req.cur = "CNY";
        req.merchName = message.merchName;
        req.ext1 = message.ext1;
        req.ext2 = message.ext2;
        req.extTxnType = "VOID";
        req.bankAcctId = cardNo(cardNo, cardInfo);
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
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CANCEL, req, ResCPVoidMsg.class, tradeAnswer(cb));
    }
}
