/*
 * HTTP request confirming a scan settlement for the transaction named by idTxnCtrl.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqScanSettleConfirmMsg implements BaseMessage {
    //原始交易流水id
    public String idTxnCtrl;
}
