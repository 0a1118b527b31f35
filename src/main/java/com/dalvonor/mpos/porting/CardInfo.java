package com.dalvonor.mpos.porting;

/**
 * 银行卡结构体信息
 */
public class CardInfo {
	/** 卡号 */
	public String cardNo;
	/** 卡有效期 */
	public String cardExpDate;
	/** 二磁道信息 */
	public String track2Data;

	/***************************** IC卡附加信息 *****************************/
	/** IC卡序列号 */
	public String icCardSeqNumber;
	/** 卡类型 */
	public CardType cardType;
	/** IC卡55域数据 */
	public byte[] icTag55Data;
	/************************************************************************/

	/**
	 * 三磁道数据
	 *
	 */
	public String track3Data;
	/**
	 * 一磁道数据
	 *
	 */
	public String track1Data;

	/**
	 * 加密SN
	 */
	public String encrySN;
	/**
	 * 加密因子
	 */
	public String encryFactor;
	/**
	 * 设备类型
	 */
	public String deviceType;
	/**
	 * 软件版本号
	 */
	public String appVersion;
	
	
	/**
	 * 刷卡终端序列号
	 */
	public String sn;
	

}
