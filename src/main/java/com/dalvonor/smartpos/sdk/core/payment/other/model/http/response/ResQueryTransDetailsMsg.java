/*
 * HTTP response describing one transaction: order and amounts, status and risk flags, card and
 * issuer data, terminal and merchant identity, equity and voucher fields with an FFanTradeInfo,
 * scan payment type, and batch data. Every scalar is a string; the nested objects are
 * ResTerminalInfoMsg and FFanTradeInfo, and tunnelData holds private data as a string map.
 * ResQueryTransRecordMsg reuses this class for each record of a page.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.base.model.http.FFanTradeInfo;

import java.util.HashMap;

public class ResQueryTransDetailsMsg implements BaseMessage {
    //商户订单号
    public String orderId;
    //交易日期时间
    public String txnTime;
    //交易名称
    public String txnType;
    //脱敏卡号
    public String shortPan;
    //金额
    public String amt;
    //可抵减金额
    public String descAmt;
    //已支付金额
    public String withPayAmt;
    //交易状态标志
    public String txnFlag;
    //风险状态
    public String riskStatus;
    //状态描述
    public String statusDesc;
    //冲正VOID标志
    public String receiptFlag;
    //发卡行
    public String issuer;
    //授权码
    public String authCode;
    //网银终端号
    public String terminalId;
    //商户系统唯一交易号
    public String termTraceNo;
    //失败交易返回码
    public String origResponseCode;
    //失败交易描述
    public String origResponseMsg;
    //卡片类别
    public String cardType;
    //交易流水号
    public String idTxn;
    //父订单号
    public String parentOrderId;
    //商户编号
    public String merchantId;
    //商户名称
    public String merchantName;

    //权益金额
    public String ffanEquityAmt;
    //抵金券名称
    public String ffanVoucherName;
    //当前使用抵金券类型
    public String ffanVoucherType;
    //交易信息
    public FFanTradeInfo ffanTradeInfo;

    //scan
    //扫码类型文字描述
    public String scanPayType;
    //扫码类型对应的编码.
    public String scanPayTypeCode;
    //终端类型信息
    public ResTerminalInfoMsg terminalInfo;

    /**
     * These fields have no comments; idTxnCtrl matches the key that ReqReceiptQuery and
     * ReqScanSettleConfirmMsg send.
     */
    public String idTxnCtrl;
    public String authMerchantId;
    public String authTerminalId;
    /**
     * The amount is kept as text, like amt; nothing here converts it or checks its format.
     */
    public String refundAmt;

    /**
     * 隐私数据
     */
    public HashMap<String, String> tunnelData;

    /**
     * txnTypeCode and mosTxnBatchId share their names with request fields in
     * ReqQueryTransDetailsMsg and ReqTransFeedBackMsg.
     */
    public String txnTypeCode;
    public String bankAcctId;
    public String cardTypeCode;
    public String cardName;
    public String merchName;
    public String termOperId;
    public String termInvoiceNo;
    public String termInMonths;
    public String mosTxnBatchId;
    public String cur;
    //批次号
    public String termBatchNo;
}
