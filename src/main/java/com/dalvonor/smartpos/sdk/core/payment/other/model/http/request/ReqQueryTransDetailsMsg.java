/*
 * HTTP request for one transaction's details; it mirrors QueryTransDetailsMsg field for field,
 * except that it carries idTxnCtrl where that class has refId.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqQueryTransDetailsMsg implements BaseMessage {
    //终端交易流水id
    public String idTxn;
    //商户订单号
    public String orderId;
    //终端假流水id
    public String idTxnCtrl;
    //交易码
    public String txnTypeCode;
    //终端号,POS机产品编号
    public String terminalId;
    //商户系统唯一交易号
    public String termTraceNo;
    //理财商户号
    public String merchantId;
    //订单类型
    public String orderType;
}
