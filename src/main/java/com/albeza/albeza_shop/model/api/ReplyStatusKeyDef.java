/*
 * Holds the appeal status codes as string constants "0" to "6": not submitted, submitted,
 * confirmed by the institution, three overdue outcomes, and the case where no appeal may be made.
 */
package com.albeza.albeza_shop.model.api;

/**
 * 
* TODO申诉状态码
 */
public class ReplyStatusKeyDef {
	/**
	 *未提交申诉 
	 */
	public static final String  KEY_NOTSUBMITTED_CODE="0";
	/**
	 *已提交申诉 
	 */
	public static final String  KEY_SUBMITTED_CODE="1";
	/**
	 *机构已确认 
	 */
	public static final String  KEY_CONFIRMED_CODE="2";
	/**
	 *申诉超时未处理 
	 */
	public static final String  KEY_OVERDUE_CODE="3";
	/**
	 *申诉超时机构未确认 
	 */
	public static final String  KEY_OVERDUE_SUBMITTED_CODE="4";
	/**
	 *申诉超时机构已确认 
	 */
	public static final String  KEY_OVERDUE_CONFIRMED_CODE="5";
	/**
	 *不能申诉*/
	public static final String  KEY_NOTTODO_CODE="6";

	public  @interface ReplyStatusKeyType {

	}
}
