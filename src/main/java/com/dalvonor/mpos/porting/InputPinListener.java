package com.dalvonor.mpos.porting;

/**
 * 输入PIN码回调接口
 * 
 */
public interface InputPinListener {
	/**
	 * 输入PIN码成功后的回调方法
	 * 
	 * @param pinInfo
	 *            {@link PinInfo} -PIN信息
	 */
	void onSuccess(PinInfo pinInfo);

	/**
	 * 错误的回调方法
	 * 
	 * @param e
	 *            resCode:错误码, resMsg:错误描述
	 */
	void onError(MPOSException e);

}
