/*
 * Collects the int codes for the reader's command states, one per kind of request, plus
 * STATUS_UNKNOWN.
 */
package com.landicorp.android.mpos.customer;

public class PosStatusType {
	
	public static final int STATUS_OPEN_DEVICE = 0x01; //打开设备命令状态
	public static final int STATUS_GET_DEVICE = 0x02;  //获取设备命状态
	public static final int STATUS_CHECK = 0x03;  // 获取密码命令状态
	public static final int STATUS_GET_CARD_INFO = 0x04; //获取卡信息命令状态
	public static final int STATUS_CALC_MAC = 0x06; //计算MAC状态
	public static final int STATUS_PRINT_SLIP = 0x07; //打印交易小票
	public static final int STATUS_UPDATE_AID = 0x08; //更新EMV基本参数
	public static final int STATUS_UPDATE_PUBKEY = 0x09;
	/**
	 * These values are hex, not decimal: 0x10 is 16. The codes jump from 0x09 straight to 0x10, so
	 * 0x0A–0x0F are not used here.
	 */
	public static final int STATUS_EMV_ONLINE_PROCESS = 0x10; //EMV联机数据处理
	public static final int STATUS_EMV_STOP = 0x11; //EMV STOP
	public static final int STATUS_FIREWARE_UPDATE = 0X12; //STTAUS 固件升级
	public static final int STATUS_PUP = 0X14;
	/**
	 * Declared after 0x14 but valued 0x13. Only the values matter, and all of them stay distinct.
	 */
	public static final int STATUS_AID = 0x13;
	public static final int CREATE_QRCODE = 0x15;
	/**
	 * 0xFF is 255, outside the 0x01–0x15 range used by the other codes.
	 */
	public static final int STATUS_UNKNOWN = 0xFF;
	public static final int STATUS_GET_CARD_PLAIN_NO = 0x05;

}
