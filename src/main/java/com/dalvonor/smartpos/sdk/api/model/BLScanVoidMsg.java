package com.dalvonor.smartpos.sdk.api.model;

/**
 * Scan消费撤销请求消息
 */
public class BLScanVoidMsg extends BLCancelMsg {
    //原交易支付类型
    public String originalPayType;
}
