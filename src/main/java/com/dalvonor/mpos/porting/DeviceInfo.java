package com.dalvonor.mpos.porting;

/**
 * 设备信息结构体
 *
 */
public class DeviceInfo {
	/**
	 * 是否支持IC卡
	 */
	public boolean isSupportIcCard;
	/**
	 * 是否支持磁条卡
	 */
	public boolean isSupportMagCard;
	/**
	 * 是否支持非接触式IC卡
	 */
	public boolean isSupportRFCard;
	/**
	 * 是否已加载主密钥
	 */
	public boolean isMasterKeyLoaded;
	/**
	 * 是否已加载工作密钥
	 */
	public boolean isWorkingKeyLoaded;
	/**
	 * 设备序列号
	 */
	public String sn;
	/**
	 * 设备生产厂家
	 */
	public String manufacturer;
	/**
	 * 设备型号
	 */
	public String productModel;
	/**
	 * 设备固件版本号
	 */
	public String firmwareVer;
	
	/**
	 * 设备PID
	 */
	public String PID;
	/**
	 * 是否支持蓝牙
	 */
	public boolean isSupportBluetooth;
}
