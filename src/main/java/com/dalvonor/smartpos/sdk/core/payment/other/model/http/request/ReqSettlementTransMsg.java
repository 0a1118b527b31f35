/*
 * HTTP settlement request that carries only the original batch number.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqSettlementTransMsg implements BaseMessage {
    //原批次号
    public String termBatchNo;
}
