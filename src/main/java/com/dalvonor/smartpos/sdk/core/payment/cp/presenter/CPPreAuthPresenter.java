/*
 * Builds and posts a card pre-authorisation. trade copies the order, merchant, amount and
 * extension fields from the caller's message into a ReqCPPreAuthMsg marked PRE. withCard fills in
 * the card, PIN, signature and terminal data, and the server's answer goes to the caller through
 * tradeAnswer.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPPreAuthMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPPreAuthMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.request.CPPreAuthMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;

/** Card pre-authorisation (the card trade SDK021, extTxnType PRE) behind CPPreAuthActivity. */
public class CPPreAuthPresenter extends CpTradePresenter {
    private final CPPreAuthMsg msg;

    public CPPreAuthPresenter(Activity activity, CPPreAuthMsg msg, long callbackKey) {
        super(activity, callbackKey);
        this.msg = msg;
    }

    @Override
    public String getAmountText() {
        return "预授权金额";
    }

    public void trade(CardInfo cardInfo, PinInfo pinInfo, DeviceInfoData deviceInfoData, Bitmap signature, CPCallback cb) {
        ReqCPPreAuthMsg req = new ReqCPPreAuthMsg();
        req.orderId = msg.orderId;
        req.parentOrderId = msg.parentOrderId;
        req.merchName = msg.merchName;
        req.amt = msg.amt;
        req.ext1 = msg.ext1;
        req.ext2 = msg.ext2;
        req.extTxnType = "PRE";
        // Posted under BizType.CP_CONSUME like a consume, with extTxnType PRE marking it as a
        // pre-authorisation. With a null card number, withCard takes the reader's number or else
        // the one typed by hand.
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CONSUME,
                withCard(req, null, cardInfo, pinInfo, signature), ResCPPreAuthMsg.class, tradeAnswer(cb));
    }
}
