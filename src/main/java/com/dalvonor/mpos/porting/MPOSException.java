package com.dalvonor.mpos.porting;

/**
 * 输出结果信息结构体
 * 
 */
public class MPOSException extends Exception {
	/**
	 * 设备制造厂家
	 */
	public String manufacturer;
	/**
	 * 错误码
	 */
	public String resCode;
	/**
	 * 错误描述
	 */
	public String resMsg;

	/**
	 * 设备厂家 + 错误码枚举
	 * 
	 * @param manufacturer
	 * @param portingResCode
	 */
	public MPOSException(String manufacturer, PortingResCode portingResCode) {
		// A null code leaves resCode and resMsg null. Callers must handle a missing code.
		this.manufacturer = manufacturer;
		if (null != portingResCode) {
			this.resCode = portingResCode.getCode();
			this.resMsg = portingResCode.getMsg();
		}
	}
	
	/**
	 * 设备厂家 + 错误码 + 错误描述
	 * 
	 * @param manufacturer
	 * @param resCode
	 * @param resMsg
	 */
	public MPOSException(String manufacturer, String resCode, String resMsg) {
		// Values are stored exactly as given, so callers can attach device details to the message.
		this.manufacturer = manufacturer;
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

}
