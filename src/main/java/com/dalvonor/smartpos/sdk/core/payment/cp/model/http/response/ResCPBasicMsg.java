package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

/**
 * @description cp基础响应消息
 */
public abstract class ResCPBasicMsg implements BaseMessage {

    /** ctrl交易流水（银行侧交易流水号）*/
    public String idTxnCtrl;
    /** 流水号*/
    public String idTxn;
    /** 订单号*/
    public String orderId;
    /** 订单金额*/
    public String amt;
    /** 交易结果*/
    public String txnFlg;
    /** 授权码*/
    public String authCode;
    /** 服务点输入方式代码(服务点输入方式)*/
    public String serviceEntryMode;
    /** 卡组织*/
    public String cardOrg;
    /** 发卡行名称*/
    public String issuer;
    /** 发卡行代码*/
    public String issuerId;

    /** 返回码*/
    public String cpResponseCode;
    /** 交易时间*/
    public String txnTime;
    /** 终端流水号*/
    public String termInvoiceNo;
    /** 终端批次号*/
    public String termBatchNo;
    /** 终端跟踪号*/
    public String termTraceNo = "";

    /** 卡类型(0-贷记卡，1-借记卡，2-准贷记卡，3-预付费卡)*/
    public String cardType;
    /** 终端操作员*/
    public String terminalOperId;
    /** 账号*/
    public String bankAcctId;
    /** 风控结果*/
    public String riskStatus;
}
