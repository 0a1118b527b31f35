/*
 * Holds the order-taking status codes as string constants "0" to "9". They cover untaken, partly
 * taken, taken, completed, uncompleted, overdue, returned and sent-back states, so a status field
 * can be compared against a named value rather than a bare digit.
 */
package com.albeza.albeza_shop.model.api;

/**
 * 
* TODO接单状态码
 */
public class DealStatusCodeDef {
	/**
	 *未接单 
	 */
	public static final String  KEY_NOTDEAL_CODE="0";
	/**
	 *部分接单 
	 */
	public static final String  KEY_PART_CODE="1";
	/**
	 *已接单 
	 */
	public static final String  KEY_ACCEPT_CODE="2";
	/**
	 *全部完成 
	 */
	public static final String  KEY_ALL_CODE="3";
	/**
	 *未完成 
	 */
	public static final String  KEY_NOT_ALL_CODE="4";
	/**
	 *过期订单 
	 */
	public static final String  KEY_OVERDUE_CODE="5";
	/**
	 *过期订单完成 
	 */
	public static final String  KEY_OVERDUE_ALL_CODE="6";
	/**
	 *过期订单未完成 
	 */
	public static final String  KEY_OVERDUE_NOT_RETURN_CODE="7";
	/**
	 *已退单 
	 */
	public static final String  KEY_RETURN_CODE="8";
	/**
	 *已返厂 
	 */
	public static final String  KEY_FINISH_CODE="9";

	public  @interface DealStatusKeyType {

	}
}
