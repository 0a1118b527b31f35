package com.newland.eptok;

import android.content.Context;

/**
 * Callbacks a POS device uses to deliver results back to the app. Each request in
 * IRequestPosInteface is answered through one of these methods, or through onReceiveError. Many
 * results come as strings, including yes/no flags such as blnValue in onReceiveDeviceInfo, so
 * callers compare text rather than booleans. getCurrentContext lets the device layer reach an
 * Android context, so implementations must return a live one.
 */
public interface ICallBackPosInteface {
	/**
	* @Title: onReceiveSignUp
	* @Description: 接收签到结果回调
	* @param blnValue 签到结果
	*/  
	public void onReceiveSignUp(boolean blnValue);
	
	/**
	* @Title: onReceiveCardInfo
	* @Description: 接收刷卡结果
	*/
	public void onReceiveCardInfo(String strSwipType,String strSwipReturn,String blnIsValidateTrade,String blnIsICCard,String errormsg,String strOther,String strOther1,String strOther2,String strOther3,String strOther4,String strOther5);
	/**
	* @Title: onReceivePrintOver
	* @Description:接收打印数据
	* @param blnValue 打印结果
	*/  
	public void onReceivePrintOver(boolean blnValue);
	/**
	* @Title: onReceiveDeviceInfo
	* @Description:接收设备信息
	* @param blnValue 设备信息接收状态
	* @param strResult 设备信息具体内容
	*/  
	public void onReceiveDeviceInfo(String blnValue,String strResult);
	/**
	* @Title: onReceiveMacDataEnc
	* @Description:数据加密
	* @param blnValue 数据加密状态
	* @param strResult 数据加密结果
	*/  
	public void onReceiveMacDataEnc(String blnValue, String strResult);
	/**
	* @Title: onReceiveOpenDevice
	* @Description:接收打开设备状态
	* @param blnValue 设备打开状态
	*/  
	public void onReceiveOpenDevice(boolean blnValue);
	/**
	* @Title: onReceiveCloseDevice
	* @Description:接收关闭设备状态
	* @param blnValue 设备是否关闭成功
	*/  
	public void onReceiveCloseDevice(boolean blnValue);
	/**
	* @Title: onReceiveEMVStartResult
	* @Description:IC卡交易的情况回调
	*/ 
	public void onReceiveEMVStartResult(String strICResult,String strOther,String strOther1,String strOther2,String strOther3,String strOther4,String strOther5,String strOther6,String strOther7);
	
	/**
	* @Title: onReceiveCardCode
	* @Description: 接收主扫码结果
	* @param strCardCode 条形码信息
	*/ 
	public void onReceiveCardCode(String strCardCode);
	
	/**
	* @Title: onReceiveEMVOnlineDataProcessResult
	* @Description: 接收IC卡联机处理结果
	* @param strResult 联机数据处理结果
	*/ 
	public void onReceiveEMVOnlineDataProcessResult(String strFlag,String strResult);
	
	/**
	* @Title: onReceiveError
	* @Description: 接收错误结果
	* @param strCode 错误代码
	* @param intStatu 回调函数状态代码
	* @param strMess 错误信息
	*/ 
	public void onReceiveError(String strCode,int intStatu,String strMess);
	
	/**
	* @Title: onReceiveEncPin
	* @Description: 获取明文密码处理结果
	*/ 
	public void onReceiveEncPin(String strResult);
	
	/**
	* @Title: onReceiveCancelResult
	* @Description: 取消交易回调
	*/ 
	public void onReceiveCancelResult(boolean blnIsSuccess);
	
	/**
	* @Title: onReceiveGenerateQRCode
	* @Description: 生成二维码回调
	* @param blnIsSuccess 是否成功
	*/
	public void onReceiveGenerateQRCode(boolean blnIsSuccess);
	
	/**
	* @Title: getCurrentContext
	* @Description: 获取当前程序的上下文内容
	* @return Context
	*/
	public Context getCurrentContext();
}
