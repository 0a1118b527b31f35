/*
 * HTTP response to an order query: order and paid amounts, second-level merchant, order id, nested
 * real-name data in ResOqsAuthData, and extra data.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

import java.util.LinkedHashMap;

public class ResOQSOrderQueryMsg implements BaseMessage {
    //订单金额
    public String amt;
    //已支付金额
    public String withPayAmt;
    //用户实名认证信息
    public ResOqsAuthData oqsAuthData;
    //二级商户号
    public String settleMerchantId;
    //签购单编号
    public String orderId;
    /**
     * A LinkedHashMap keeps the extra entries in the order they were put; no fixed keys are
     * defined here.
     */
    public LinkedHashMap<String, String> extraData;
}
