/*
 * Holds the reply of the consume and signature upload calls: response code, reference number and
 * merchant order number, read through getters only.
 */
package com.elrazo.tympos.bean;

/**
 * 消费和签名上传接口应答，rspCode 为 "00" 表示成功
 */
public class ConsumeResponseBean {
    private String rspCode;
    private String referNo;
    private String merchantOrderNo;

    public String getRspCode() {
        return rspCode;
    }

    public String getReferNo() {
        return referNo;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }
}
