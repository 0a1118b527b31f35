package com.dalvonor.smartpos.sdk.api.model;

/**
 * 支持复合场景的预授权请求消息（内部接口）
 */
public class BLCPPreAuthMsg extends BLConsumeMsg {

}
