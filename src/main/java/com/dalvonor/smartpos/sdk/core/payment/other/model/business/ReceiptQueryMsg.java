/*
 * Business-side receipt query keyed by a single idTxnCtrl string.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReceiptQueryMsg implements BaseMessage {
    /**
     * 终端交易流水id
     */
    public String idTxnCtrl;
}
