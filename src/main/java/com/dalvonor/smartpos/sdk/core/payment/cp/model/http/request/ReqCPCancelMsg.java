package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

/**
 * Abstract holder for the fields that cancel-style CP requests share. Because it cannot be created
 * itself, subclasses such as ReqCPRefundMsg supply the constructors and any Parcel handling.
 */
public  abstract class  ReqCPCancelMsg extends ReqBaseCPMsg{


	/**
	 * 订单号(20位长度)
	 */
	public String orderId;
	/**
	 * 原始平台流水(14位长度)
	 */
	public String parentOrderId;
	/**
	 * 终端跟踪号
	 */
	public String termTraceNo;
	/**
	 * 商户名称，中文 (40位长度)
	 */
	public String merchName;
	/**
	 * 订单金额(Long)
	 */
	public String amt;
	/**
	 * 交易币种(3位长度)
	 */
	public String cur;
	/**
	 * 持卡人 IP(15 位长度)
	 */
	public String payerIp;
	/**
	 * 账户类型 (2 位长度)
	 * 用于标识 CP 帐户类型的字段，默认传“01”
	 */
	public String accType;
	/**
	 * 二类户账号(16位)
	 */
	public String bankAcctId;
	/**
	 * 结算商户号(15位长度)
	 */
	public String settleMerchantId;
	/**
	 * 扩展的交易类型(7位长度) 	Y
	 */
	public String extTxnType;
	/**
	 * 终端商户协议号 (3 位长度) 	N
	 */
	public String proType;
	/**
	 * 卡有效期(4位长度) 	N
	 * IC 卡联机交易为必填，磁条卡为空
	 */
	public String expiredDate;
	/**
	 * 服务点输入方式码(12位长度) Y
	 */
	public String serviceEntryMode;
	/**
	 * 卡片序列号 (3 位长度）	N
	 */
	public String seriNo;
	/**
	 * 服务点条件码(2位长度) Y
	 */
	public String serviceConditionCode;
	/**
	 * 二磁道信息 (37 位长度) 	N
	 */
	public String track2;
	/**
	 * 三磁道信息 (104 位长度) 	N
	 */
	public String track3;
	/**
	 * 原交易流水号(6位长度) Y
	 */
	public String originalIdTxn;
	/**
	 * 授权码(8位长度) N
	 */
	public String authCode;
	/**
	 * 加密密码(128位长度) N
	 */
	public String pin;
	/**
	 * PIN 密码类型(2 位长度） 	N
	 */
	public String pinMode;
	/**
	 * DeviceSn
	 */
	public String devSn;

	/**
	 * 终端操作员编号(8 位长度）	N
	 */
	public String terminalOperId;
	/**
	 * 终端流水号(6位长度)	N
	 */
	public String termInvoiceNo;
	/**
	 * 终端批次号(6位长度)	N
	 */
	public String termBatchNo;
	/**
	 * IC 借贷记标志 (1 位长度)	N
	 * IC 卡联机交易磁条卡不填
	 */
	public String icTransData;
	/**
	 * 标识终端读取 IC 卡的能力(1 位长度) N
	 */
	public String termReadCapability;
	/**
	 * IC 卡条件码(4位长度)	N
	 */
	public String icCondCode;
	/**
	 * 用户标识(40 位长度)	N
	 * 可以使用商城实际的 userId
	 */
	public String memberType;
	/**
	 * 终端输入方式(12位长度)	Y
	 *  - 前置和三体要求的不同
	 */
	public String txnEntryMode;
	/**
	 *  免密标识 (1 位长度)	N
	 */
	public String pwFreeFlag;
	/**
	 * 预留扩展字段 ext1(1024 位长度)	N
	 */
	public String ext1;
	/**
	 * 预留扩展字段 ext2(1024 位长度)	N
	 */
	public String ext2;
	/**
	 * 机具型号 (50 位长度) 	N 
	 */
	public String deviceType;
	/**
	 * 机具序列号 (50 位长度)	N 
	 */
	public String deviceSN;
	/**
	 * 密钥加密因子 (32 位长度)	N 
	 */
	public String encryFactor;
	/**
	 * 密钥加密密钥的序列号 (8 位长度)	N 
	 */
	public String encrySN;
	/**
	 * 客户端应用版本号	(32 位长度)	N 
	 */
	public String appVersion;

}
