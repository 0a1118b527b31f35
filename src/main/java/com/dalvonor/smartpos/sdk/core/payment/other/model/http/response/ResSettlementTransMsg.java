/*
 * HTTP response to settlement, returning only a batch number as a string.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResSettlementTransMsg implements BaseMessage {
    //批次号
    public String termBatchNo;
}
