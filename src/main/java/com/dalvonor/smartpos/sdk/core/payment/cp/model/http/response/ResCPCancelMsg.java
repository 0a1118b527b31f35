package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

/**
 * @description 银行卡撤销&退货
 */
public abstract class ResCPCancelMsg extends ResCPBasicMsg {

    /** 商户名称*/
    public String merchName;
    /** 原交易流水号*/
    public String originalIdTxn;
    /** IC卡数据域*/
    public String icTransData;
    /** 输入方式*/
    public String txnEntryMode;
    /** 电子签名数据*/
    public String elecSign;
}
