/*
 * HTTP request for a receipt, identified only by its idTxnCtrl string.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqReceiptQuery implements BaseMessage {
    /**
     * 终端假流水id
     */
    public String idTxnCtrl;

}
