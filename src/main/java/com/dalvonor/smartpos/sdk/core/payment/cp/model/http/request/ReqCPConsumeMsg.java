/*
 * Holds a consume request as public fields and lets it cross component or process boundaries as an
 * Android Parcel. writeToParcel puts every field, the inherited elecSign included, into the Parcel
 * one after another, and the private Parcel constructor takes them back in exactly that order, so
 * the two lists must change together. CREATOR is how Android reaches that constructor. The Parcel
 * carries no field names, only positions, so a stream written by this class can only be read back
 * by this class's constructor.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.core.payment.cp.model.auth.CpAuthData;

public class ReqCPConsumeMsg extends ReqBaseCPMsg implements Parcelable{
    /**
     * 原始平台流水
     */
    public String parentOrderId;
    /**
     * 终端跟踪号
     */
    public String termTraceNo;
    /**
     * 订单号(20位长度)
     */
    public String orderId;
	/**
	 * 结算商户号(15位长度)
	 */
    public String settleMerchantId;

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
     * withPayAmt is written and read right after appVersion and before isNeedAuthentication;
     * moving it in only one of the two methods would shift every later value.
     */
    public String withPayAmt;

    /**
     * 是否需要二次鉴权(1:是 0:否)
     */
    public String isNeedAuthentication;
    /**
     * 交易安全因子，二次鉴权时上送
     */
    public CpAuthData authData;

    /**
     * ATP 标识
     */
    public String atpFlag;

	/**
	 * Leaves every field null; callers set the public fields directly, and Parcel.writeString
	 * accepts null, so a partly filled message can still be parcelled.
	 */
	public ReqCPConsumeMsg(){}


	/**
	 * Reads 44 values by position in the same order writeToParcel wrote them; a null string
	 * written for a field comes back as null, not as an empty string.
	 */
	private ReqCPConsumeMsg(Parcel in) {
		orderId = in.readString();
		settleMerchantId = in.readString();
		merchName = in.readString();
		amt = in.readString();
		cur = in.readString();
		payerIp = in.readString();
		accType = in.readString();
		bankAcctId = in.readString();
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
		// elecSign belongs to ReqBaseCPMsg but sits between txnEntryMode and pwFreeFlag in this
		// stream, matching its slot in writeToParcel.
		elecSign= in.readString();
		pwFreeFlag = in.readString();
		ext1 = in.readString();
		ext2 = in.readString();
		deviceType = in.readString();
		deviceSN = in.readString();
		encryFactor = in.readString();
		encrySN = in.readString();
		appVersion = in.readString();
        withPayAmt = in.readString();
		isNeedAuthentication = in.readString();
        // The nested CpAuthData is rebuilt through its own Parcelable support, with its class
        // loader so the type can be resolved; if null was written, null is read.
        authData = in.readParcelable(CpAuthData.class.getClassLoader());
        // atpFlag, parentOrderId and termTraceNo come last even though the two order fields are
        // declared first, because the stream order, not the declaration order, is what has to
        // match; appending new fields after termTraceNo in both methods keeps the existing slots
        // unchanged.
        atpFlag = in.readString();
        parentOrderId = in.readString();
        termTraceNo = in.readString();
	}

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed sequence the Parcel constructor expects; flags are passed on
     * only to the nested authData.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(settleMerchantId);
        dest.writeString(merchName);
        dest.writeString(amt);
        dest.writeString(cur);
        dest.writeString(payerIp);
        dest.writeString(accType);
        dest.writeString(bankAcctId);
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
        dest.writeString(withPayAmt);
        dest.writeString(isNeedAuthentication);
        // writeParcelable records the class name before the object's own data, which
        // readParcelable needs to pick the right creator.
        dest.writeParcelable(authData,flags);
        dest.writeString(atpFlag);
        dest.writeString(parentOrderId);
        dest.writeString(termTraceNo);
    }

    /**
     * Android finds this creator through the public static field named CREATOR; createFromParcel
     * hands off to the private constructor, and newArray returns an array of null slots of the
     * given size.
     */
    public static final Creator<ReqCPConsumeMsg> CREATOR = new Creator<ReqCPConsumeMsg>() {
        @Override
        public ReqCPConsumeMsg createFromParcel(Parcel in) {
            return new ReqCPConsumeMsg(in);
        }

        @Override
        public ReqCPConsumeMsg[] newArray(int size) {
            return new ReqCPConsumeMsg[size];
        }
    };
}
