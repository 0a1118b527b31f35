/*
 * Business-side message holding the string keys that can identify one transaction for a detail
 * lookup: ids, order id, transaction code, terminal, trace number, merchant and order type.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class QueryTransDetailsMsg implements BaseMessage {
    /**
     * 终端交易流水id
     */
    public String idTxn;
    /**
     * 商户订单号
     */
    public String orderId;
    /**
     * 终端纵向交易流水id
     */
    public String refId;
    /**
     * 交易码
     */
    public String txnTypeCode;

    /**
     * 终端号,pos机产品编号
     */
    public String terminalId;

    /**
     * 商户系统唯一交易号
     */
    public String termTraceNo;

    /**
     * 理财商户号
     */
    public String merchantId;

    /**
     * 订单类型
     */
    public String orderType;

}
