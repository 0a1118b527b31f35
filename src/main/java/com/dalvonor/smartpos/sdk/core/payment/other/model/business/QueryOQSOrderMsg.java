/*
 * Business-side order query message holding only the merchant order id, as a string.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class QueryOQSOrderMsg implements BaseMessage {
    /**
     * 商户订单号
     */
    public String orderId;
}
