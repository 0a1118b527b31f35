package com.dalvonor.smartpos.sdk.api.model;

/**
 * 支持复合场景的消费请求参数（内部接口）
 */
public class BLCPConsumeMsg extends BLConsumeMsg {
    //结算商户号
    public String settleMerchantId;
}
