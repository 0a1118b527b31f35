/*
 * Builds and posts a card void. submitVoid copies the original transaction and the order, amount
 * and merchant fields from the VoidMessage into a ReqCPVoidMsg marked VOID. withCard adds the
 * card, PIN, signature and terminal data, and the server's answer goes to the caller through
 * tradeAnswer.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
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
        req.merchName = message.merchName;
        req.ext1 = message.ext1;
        req.ext2 = message.ext2;
        req.extTxnType = "VOID";
        // Posted under BizType.CP_CANCEL, where the consume and pre-authorisation presenters use
        // CP_CONSUME; the explicit cardNo is used when the reader gives no number.
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CANCEL,
                withCard(req, cardNo, cardInfo, pinInfo, signature), ResCPVoidMsg.class, tradeAnswer(cb));
    }
}
