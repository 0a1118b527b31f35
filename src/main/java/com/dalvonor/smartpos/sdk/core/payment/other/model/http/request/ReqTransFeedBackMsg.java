/*
 * HTTP request for transaction feedback, with the same eleven string fields as TransFeedBackMsg:
 * the original transaction's batch, trace, order and code, plus the online idTxnCtrl, reference
 * number, client IP and order type.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqTransFeedBackMsg implements BaseMessage {
    //原始批次号
    public String termBatchNo;
    //商户系统唯一交易号
    public String termTraceNo;
    //POS机产品编号
    public String terminalOperId;
    //原始交易流水号
    public String originalIdTxn;
    //原始商户订单号
    public String originalOrderId;
    //原交易码
    public String origTxnTypeCode;
    //txnType
    public String origTxnType;
    //终端实时假流水id，线上生成
    public String idTxnCtrl;
    //网联参考号
    public String mosTxnBatchId;
    //商户ip
    public String clientIp;
    //订单类型
    public String orderType;

}
