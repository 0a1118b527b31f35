/*
 * HTTP response to a scan settlement confirmation, returning only the transaction time.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResScanSettleConfirmMsg implements BaseMessage {
    //交易时间
    public String txnTime;
}
