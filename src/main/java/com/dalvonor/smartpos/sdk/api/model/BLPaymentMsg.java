package com.dalvonor.smartpos.sdk.api.model;

/**
 * 支付消息基类
 */
public abstract interface BLPaymentMsg extends BLMsg {

}
