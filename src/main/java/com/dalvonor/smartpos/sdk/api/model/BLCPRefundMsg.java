package com.dalvonor.smartpos.sdk.api.model;

/**
 * 支持复合场景的退货请求消息（内部接口）
 */
public class BLCPRefundMsg extends BLCancelMsg {
    //商户名称
    public String merchName;
}
