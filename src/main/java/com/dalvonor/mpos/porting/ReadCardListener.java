package com.dalvonor.mpos.porting;

/**
 * 读卡回调接口
 *
 */
public interface ReadCardListener {
	/**
	 * 成功读取卡信息后的回调
	 * 
	 * @param cardInfo
	 *            {@link CardInfo} 卡信息
	 */
	public void onSuccess(CardInfo cardInfo);

	/**
	 * 错误的回调方法
	 */
	public void onError(MPOSException e);
}
