/*
 * HTTP request body for a signed slip query, carrying only the order id.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqAutographQuery implements BaseMessage {
    /**
     * 签购单编号
     */
    public String orderId;
}
