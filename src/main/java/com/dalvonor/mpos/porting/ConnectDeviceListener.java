package com.dalvonor.mpos.porting;

/**
 * 连接设备回调接口
 *
 */
public interface ConnectDeviceListener {
	/**
	 * 连接设备成功后的回调方法
	 */
	void connectSuccess();

	/**
	 * 连接设备失败后的回调方法
	 */
	void connectFailed(MPOSException e);

}
