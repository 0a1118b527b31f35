/*
 * Business-side scan settlement confirmation that names the original transaction by idTxnCtrl
 * alone.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ScanSettleConfirmMsg implements BaseMessage {
    /**
     * 原始交易流水id
     */
    public String idTxnCtrl;
}
