/*
 * HTTP request for an order query: the merchant order id plus the user IP, which QueryOQSOrderMsg
 * lacks.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqOQSOrderQueryMsg implements BaseMessage {
    //商户订单号
    public String orderId;
    //用户ip
    public String ip;
}
