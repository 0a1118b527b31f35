/*
 * Business-side feedback message that points back at an original transaction by batch, trace,
 * order and transaction code, and adds the online-generated idTxnCtrl, reference number and client
 * IP.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class TransFeedBackMsg implements BaseMessage {
    /**
     * 原始批次号
     */
    public String termBatchNo;
    /**
     * 商户系统唯一交易号,商户流水号
     */
    public String termTraceNo;
    /**
     * pos产品编号
     */
    public String terminalOperId;
    /**
     * 终端逻辑流水id
     */
    public String originalIdTxn;
    /**
     * 原始商户订单号
     */
    public String originalOrderId;
    /**
     * 原始交易码
     */
    public String origTxnTypeCode;
    /**
     * 原始交易名称
     */
    public String origTxnType;


    /**
     * 终端实时流水id,线上生成
     */
    public String idTxnCtrl;
    /**
     * 参考号
     */
    public String mosTxnBatchId;
    /**
     * 商户ip
     */
    public String clientIp;
    /**
     * orderType has no comment here; ReqTransFeedBackMsg carries a field of the same name.
     */
    public String orderType;

}
