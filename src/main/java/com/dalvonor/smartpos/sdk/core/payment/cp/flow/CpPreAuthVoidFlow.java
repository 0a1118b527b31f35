package com.dalvonor.smartpos.sdk.core.payment.cp.flow;

import android.app.Activity;

import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPPreAuthVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request.ReqCPRefundMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResCPPreAuthVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.PreAuthVoidModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;
import com.google.gson.Gson;

/**
 * Void (SDK022, extTxnType PREVOID) of the pre-authorisation originalIdTxn, behind
 * CPPreAuthVoidActivity: built as a refund is,
 * sent as a ReqCPPreAuthVoidMsg with its own extTxnType.
 */
public class CpPreAuthVoidFlow extends CpRefundFlow {

    public CpPreAuthVoidFlow(Activity activity, PreAuthVoidModel model, long callbackKey) {
        super(activity, model, callbackKey);
    }

    /**
     * Only the screen text, the extTxnType and the request type differ from a refund; building the
     * request is inherited.
     */
    @Override
    public String getAmountText() {
        return "预授权撤销金额";
    }

    @Override
    protected String getExtTxnType() {
        // submitTrade reads this through getExtTxnType, so the request goes out with PREVOID, not
        // RFD.
        return "PREVOID";
    }

    @Override
    protected void post(ReqCPRefundMsg req, CPCallback cb) {
        // Gson copies the refund request into the void request by JSON field name. Fields with no
        // matching name are dropped, and null fields are left out, so such target fields keep
        // their defaults.
        Gson gson = new Gson();
        // It is sent under CP_CANCEL, the same business type as a refund.
        PaymentManager.getInstance().postPlain(activity, BizType.CP_CANCEL,
                gson.fromJson(gson.toJsonTree(req), ReqCPPreAuthVoidMsg.class), ResCPPreAuthVoidMsg.class, tradeAnswer(cb));
    }
}
