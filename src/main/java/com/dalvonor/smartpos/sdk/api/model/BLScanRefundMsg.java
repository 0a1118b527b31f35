package com.dalvonor.smartpos.sdk.api.model;

/**
 * ScanPay退货请求消息
 */
public class BLScanRefundMsg extends BLCancelMsg {
    //原交易支付类型
    public String originalPayType;
}
