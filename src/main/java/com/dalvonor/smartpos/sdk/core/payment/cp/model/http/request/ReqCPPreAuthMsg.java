/*
 * Holds a pre-authorisation request as public fields and makes it an Android Parcelable.
 * writeToParcel emits 38 strings, the inherited elecSign among them, and the private Parcel
 * constructor reads them back in the same order, with CREATOR exposing that constructor to
 * Android. parentOrderId and termTraceNo are declared but appear in neither list, so an instance
 * rebuilt from a Parcel has them null. The sequence differs from ReqCPConsumeMsg, where
 * settleMerchantId comes second, so a Parcel written by one class cannot be read as the other.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqCPPreAuthMsg extends ReqBaseCPMsg implements Parcelable{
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
	 * 商户名称(40 位长度)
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


	/**
	 * Creates an empty message with every field null, for callers to fill through the public
	 * fields.
	 */
	public ReqCPPreAuthMsg(){}


	/**
	 * Reads by position only: the Nth readString receives the Nth value writeToParcel wrote.
	 * Reordering or adding a field in one method and not the other misplaces every later field;
	 * for example, dropping the merchName read would put the merchant name into amt and the amount
	 * into cur.
	 */
	private ReqCPPreAuthMsg(Parcel in) {
		orderId = in.readString();
		merchName = in.readString();
		amt = in.readString();
		cur = in.readString();
		payerIp = in.readString();
		accType = in.readString();
		bankAcctId = in.readString();
		settleMerchantId = in.readString();
		extTxnType = in.readString();
		proType = in.readString();
		expiredDate = in.readString();
		serviceEntryMode = in.readString();
		seriNo = in.readString();
		serviceConditionCode = in.readString();
		track2 = in.readString();
		track3 = in.readString();
		originalIdTxn = in.readString();
		authCode = in.readString();
		pin = in.readString();
		pinMode = in.readString();
		devSn = in.readString();
		terminalOperId = in.readString();
		termInvoiceNo = in.readString();
		termBatchNo = in.readString();
		icTransData = in.readString();
		termReadCapability = in.readString();
		icCondCode = in.readString();
		memberType = in.readString();
		txnEntryMode = in.readString();
		// elecSign comes from ReqBaseCPMsg and is the 30th value, between txnEntryMode and
		// pwFreeFlag, in both methods.
		elecSign= in.readString();
		pwFreeFlag = in.readString();
		ext1 = in.readString();
		ext2 = in.readString();
		deviceType = in.readString();
		deviceSN = in.readString();
		encryFactor = in.readString();
		encrySN = in.readString();
		// appVersion is the last value; new fields belong after it in both methods so that earlier
		// positions keep their meaning.
		appVersion = in.readString();
	}

    /**
     * Returns 0 since nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only strings, so flags has no effect here; the order must stay the one the Parcel
     * constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(merchName);
        dest.writeString(amt);
        dest.writeString(cur);
        dest.writeString(payerIp);
        dest.writeString(accType);
        dest.writeString(bankAcctId);
        dest.writeString(settleMerchantId);
        dest.writeString(extTxnType);
        dest.writeString(proType);
        dest.writeString(expiredDate);
        dest.writeString(serviceEntryMode);
        dest.writeString(seriNo);
        dest.writeString(serviceConditionCode);
        dest.writeString(track2);
        dest.writeString(track3);
        dest.writeString(originalIdTxn);
        dest.writeString(authCode);
        dest.writeString(pin);
        dest.writeString(pinMode);
        // devSn and deviceSN are separate slots, the 21st and 35th values, and each one is written
        // and read on its own.
        dest.writeString(devSn);
        dest.writeString(terminalOperId);
        dest.writeString(termInvoiceNo);
        dest.writeString(termBatchNo);
        dest.writeString(icTransData);
        dest.writeString(termReadCapability);
        dest.writeString(icCondCode);
        dest.writeString(memberType);
        dest.writeString(txnEntryMode);
        dest.writeString(elecSign);
        dest.writeString(pwFreeFlag);
        dest.writeString(ext1);
        dest.writeString(ext2);
        dest.writeString(deviceType);
        dest.writeString(deviceSN);
        dest.writeString(encryFactor);
        dest.writeString(encrySN);
        dest.writeString(appVersion);
    }

    /**
     * CREATOR is the public static field Android looks up to rebuild instances; createFromParcel
     * calls the private constructor, and newArray returns null-filled arrays.
     */
    public static final Creator<ReqCPPreAuthMsg> CREATOR = new Creator<ReqCPPreAuthMsg>() {
        @Override
        public ReqCPPreAuthMsg createFromParcel(Parcel in) {
            return new ReqCPPreAuthMsg(in);
        }

        @Override
        public ReqCPPreAuthMsg[] newArray(int size) {
            return new ReqCPPreAuthMsg[size];
        }
    };
}
