package com.dalvonor.mpos.porting;

import android.content.Context;

/**
 * 刷卡器统一的接口类
 * 
 */
public interface DeviceController {

	/**
	 * 初始化设备
	 * 
	 * @param context
	 *            上下文信息
	 * @return true - 初始化成功；false - 初始化失败. <br/>
	 *         <strong>注：当返回false时，客户端需要终止操作</strong>
	 */
	public boolean init(Context context);

	/**
	 * 连接设备
	 * 
	 * @param deviceAddress
	 *            设备地址
	 * @param connectDeviceListener
	 *            连接结果的回调方法
	 * <br/><strong>注：连接成功后调用ConnectDeviceListener.connectSuccess回调方法，
	 * 连接失败调用ConnectDeviceListener.connectFailed回调方法</strong>
	 */
	public void connectDevice(String deviceAddress,
			ConnectDeviceListener connectDeviceListener);

	/**
	 * 断开连接设备
	 * 
	 * @return boolean true - 成功；false - 失败
	 * <br/><strong>注：该接口为阻塞接口</strong>
	 */
	public boolean disconnectDevice();

	/**
	 * 读取卡，成功后调用ReadCardListener.onSuccess，失败调用ReadCardListener.onError
	 * 
	 * @param txnAmt
	 *            金额信息
	 * @param timeout
	 *            设置超时时长(单位为毫秒)
	 * @param readCardListener
	 *            结果回调
	 */
	public void readCard(long txnAmt, int timeout,
			ReadCardListener readCardListener);

	/**
	 * 装载密钥
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param data
	 *            密钥数据
	 * @param kcv
	 *            密钥校验值
	 * @return boolean true - 成功；false - 失败
	 * <br/><strong>注：该接口为阻塞接口</strong>
	 */
	public boolean loadKey(KeyType keyType, byte[] data, byte[] kcv);

	/**
	 * 获取设备信息
	 */
	public DeviceInfo getDeviceInfo();

	/**
	 * 开始输入PIN
	 * 
	 * @param txnAmt
	 *            金额信息
	 * @param timeOut
	 *            设置超时时长(单位为毫秒)
	 * @param extInfo
	 *            扩展信息
	 * @param listener
	 *            接口 InputPinListener 的实现类
	 */
	public void startInputPin(long txnAmt, int timeOut, String extInfo,
			InputPinListener listener);

	/**
	 * 计算MAC
	 * 
	 * @param data
	 *            待计算的数据
	 * @return {@link String} MAC值
	 * <br/><strong>注：该接口为阻塞接口</strong>
	 */
	public String calcMAC(String data) throws MPOSException;

	/**
	 * 结束并释放设备
	 * 
	 * @return true - 成功
	 * 
	 */
	public boolean finish();
	
	/**
	 * 取消读取卡信息
	 * @return true - 成功；false - 失败
	 * <br/><strong>注：该接口为阻塞接口</strong>
	 */
	public boolean cancelReadCard();
}
