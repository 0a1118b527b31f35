/*
 * Builds and posts the pre-authorisation completion request. trade copies the caller's message,
 * including the original transaction and its authCode, into a ReqCPPreAuthCompleteMsg marked CMP.
 * withCard then adds the card, PIN and terminal data, and the request is posted plainly with the
 * answer routed back through tradeAnswer.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPPreAuthCompleteMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPPreAuthCompleteMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.request.CPPreAuthCompleteMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;

/**
 * Completion (the card trade SDK021, extTxnType CMP) of the pre-authorisation originalIdTxn with
 * its authCode, behind CPPreAuthCompleteActivity.
 */
public class CPPreAuthCompletePresenter extends CpTradePresenter {
    private final CPPreAuthCompleteMsg msg;

    public CPPreAuthCompletePresenter(Activity activity, CPPreAuthCompleteMsg msg, long callbackKey) {
        super(activity, callbackKey);
        this.msg = msg;
    }

    @Override
    public String getAmountText() {
        return "预授权完成金额";
    }

    public void trade(CardInfo cardInfo, PinInfo pinInfo, DeviceInfoData deviceInfoData, Bitmap signature, CPCallback cb) {
        ReqCPPreAuthCompleteMsg req = new ReqCPPreAuthCompleteMsg();
        req.orderId = msg.orderId;
        req.parentOrderId = msg.parentOrderId;
        req.originalIdTxn = msg.originalIdTxn;
        req.authCode = msg.authCode;
        req.merchName = msg.merchName;
        req.amt = msg.amt;
        req.ext1 = msg.ext1;
        req.ext2 = msg.ext2;
        req.extTxnType = "CMP";
        // A null card number goes to withCard, so when the reader gives no number the one typed
        // through inputCardNumber is used. Arguments are evaluated left to right, so tradeAnswer
        // runs after withCard and sets cb as the screen's callback.
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CONSUME,
                withCard(req, null, cardInfo, pinInfo, signature), ResCPPreAuthCompleteMsg.class, tradeAnswer(cb));
    }
}
