package com.dalvonor.smartpos.sdk.core.payment.cp.flow;

import android.app.Activity;

import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPPreAuthCompleteVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPRefundMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPPreAuthCompleteVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.PreAuthCompleteVoidModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;
import com.google.gson.Gson;

/**
 * Void (SDK022, extTxnType CMPVOID) of the pre-authorisation completion originalIdTxn, behind
 * CPPreAuthCompleteVoidActivity: built as a refund is,
 * sent as a ReqCPPreAuthCompleteVoidMsg with its own extTxnType.
 */
public class CpCompleteVoidFlow extends CpRefundFlow {

    public CpCompleteVoidFlow(Activity activity, PreAuthCompleteVoidModel model, long callbackKey) {
        super(activity, model, callbackKey);
    }

    /**
     * Only the screen text, the extTxnType and the request type differ from a refund; building the
     * request is inherited.
     */
    @Override
    public String getAmountText() {
        return "预授权完成撤销金额";
    }

    @Override
    protected String getExtTxnType() {
        // submitTrade reads this through getExtTxnType, so the request goes out with CMPVOID, not
        // RFD.
        return "CMPVOID";
    }

    @Override
    protected void post(ReqCPRefundMsg req, CPCallback cb) {
        // Gson copies the refund request into the void request by JSON field name. Fields with no
        // matching name are dropped, and null fields are left out, so such target fields keep
        // their defaults.
        Gson gson = new Gson();
        // It is sent under CP_CANCEL, the same business type as a refund.
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CANCEL,
                gson.fromJson(gson.toJsonTree(req), ReqCPPreAuthCompleteVoidMsg.class), ResCPPreAuthCompleteVoidMsg.class, tradeAnswer(cb));
    }
}
