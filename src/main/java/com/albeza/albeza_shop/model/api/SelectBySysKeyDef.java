/*
 * Holds the key-type strings that select a category of system data by key, such as order status,
 * order-taking status, appeal status, order type, service type and payment method; every value
 * equals its constant name without the KEY_ prefix.
 */
package com.albeza.albeza_shop.model.api;

/**
 * 
* TODO根据key获取data的keyType
 */
public class SelectBySysKeyDef {
	/**
	 *订单状态
	 */
	public static final String  KEY_TRANS_STATUS="TRANS_STATUS";
	/**
	 *接单状态 
	 */
	public static final String  KEY_ORDER_DEAL_STATUS="ORDER_DEAL_STATUS";
	/**
	 *申诉状态 
	 */
	public static final String  KEY_ORDER_REPLY_RESULT="ORDER_REPLY_RESULT";
	/**
	 *订单类型 
	 */
	public static final String  KEY_ORDER_TYPE_CODE="ORDER_TYPE_CODE";
	/**
	 *服务类型 
	 */
	public static final String  KEY_ORDER_SERVICE_CODE="ORDER_SERVICE_CODE";
	/**
	 * 奖励方式
	 */
	public static final String KEY_REPLY_STATUS_CODE = "REPLY_STATUS_CODE";
	/**
	 * 支付方式（现金， 免费、 转账）
	 */
	public static final String KEY_PAY_METHOD_TYPE = "PAY_METHOD_TYPE";

	public  @interface SelectBySysKeyType {

	}
}
