/*
 * Moves a card void request between Android components as a Parcelable, reusing the fields
 * declared in ReqCPCancelMsg. writeToParcel writes 38 string fields in one fixed sequence, and the
 * private Parcel constructor, reached through CREATOR, reads them back in exactly that sequence. A
 * parcel stores values by position, not by name, so both lists must be changed together: dropping
 * or moving one entry on either side shifts every later value into the wrong field. Null fields
 * come back as null, since writeString and readString keep null.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 银行卡token前撤销请求
 */
public class ReqCPVoidMsg extends ReqCPCancelMsg implements Parcelable {

    /**
     * Adds no set-up of its own; the sender fills the inherited fields before the object is
     * parceled.
     */
    public ReqCPVoidMsg() {
    }

    /**
     * Reads the 38 strings in the order writeToParcel wrote them, from orderId first to appVersion
     * last; if the writer gained a field the reader lacked, for example, every value after it
     * would land one field too early.
     */
    private ReqCPVoidMsg(Parcel in) {
        /**业务参数*/
        /** 订单号*/
        this.orderId = in.readString();
        /** 商户名称*/
        this.merchName = in.readString();
        /** 订单金额*/
        this.amt = in.readString();
        /** 币种*/
        this.cur = in.readString();

        // payerIp is fifth in the sequence, between cur and accType, and has no label, but its
        // position is part of the format like any other.
        this.payerIp = in.readString();
        /** 账户类型*/
        this.accType = in.readString();
        /** 卡号*/
        this.bankAcctId = in.readString();
        /** 结算商户号*/
        this.settleMerchantId = in.readString();

        /** 交易类型*/
        this.extTxnType = in.readString();
        /** 处理码*/
        this.proType = in.readString();
        /** 卡有效期*/
        this.expiredDate = in.readString();
        /** 服务点输入方式*/
        this.serviceEntryMode = in.readString();
        // seriNo sits thirteenth, between serviceEntryMode and serviceConditionCode, and must stay
        // there on both sides.
        this.seriNo = in.readString();
        /** 条件码*/
        this.serviceConditionCode = in.readString();
        /** 二磁道数据*/
        this.track2 = in.readString();
        /** 三磁道数据*/
        this.track3 = in.readString();
        /** 原交易流水号*/
        this.originalIdTxn = in.readString();
        /** 授权码*/
        this.authCode = in.readString();
        /** pin数据,终端密钥加密保密键盘返回的密文*/
        this.pin = in.readString();
        /** pin模式*/
        this.pinMode = in.readString();

        /**终端参数*/
        /** 终端号(卡交易受理终端号，由平台分配))*/
        this.devSn = in.readString();
        /** 操作员号*/
        this.terminalOperId = in.readString();
        /** 终端流水号*/
        this.termInvoiceNo = in.readString();
        /** 终端批次号*/
        this.termBatchNo = in.readString();
        /** IC卡数据域*/
        this.icTransData = in.readString();
        /** 终端读取能力*/
        this.termReadCapability = in.readString();
        /** IC卡条件码*/
        this.icCondCode = in.readString();
        /** 会员类型*/
        this.memberType = in.readString();
        /** 交易方式*/
        this.txnEntryMode = in.readString();
        /** 电子签名数据*/
        this.elecSign = in.readString();
        /** 免密标识*/
        this.pwFreeFlag = in.readString();
        /** 扩展域1*/
        this.ext1 = in.readString();
        /** 扩展域2*/
        this.ext2 = in.readString();

        /** 终端类型*/
        this.deviceType = in.readString();
        /** 终端序列号*/
        this.deviceSN = in.readString();
        /** 加密因子*/
        this.encryFactor = in.readString();
        /** 加密序列号*/
        this.encrySN = in.readString();
        /** SDK版本*/
        this.appVersion = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so it must keep
     * that name and stay static.
     */
    public static final Creator<ReqCPVoidMsg> CREATOR = new Creator<ReqCPVoidMsg>() {
        @Override
        public ReqCPVoidMsg createFromParcel(Parcel in) {
            return new ReqCPVoidMsg(in);
        }

        @Override
        public ReqCPVoidMsg[] newArray(int size) {
            return new ReqCPVoidMsg[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; every field is written unconditionally, so the parcel always holds 38
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /**业务参数*/
        /** 订单号*/
        dest.writeString(orderId);
        /** 商户名称*/
        dest.writeString(merchName);
        /** 订单金额*/
        dest.writeString(amt);
        /** 币种*/
        dest.writeString(cur);

        // Written fifth to match the constructor's fifth read, payerIp.
        dest.writeString(payerIp);
        /** 账户类型*/
        dest.writeString(accType);
        /** 卡号*/
        dest.writeString(bankAcctId);
        /** 结算商户号*/
        dest.writeString(settleMerchantId);

        /** 交易类型*/
        dest.writeString(extTxnType);
        /** 处理码*/
        dest.writeString(proType);
        /** 卡有效期*/
        dest.writeString(expiredDate);
        /** 服务点输入方式*/
        dest.writeString(serviceEntryMode);
        dest.writeString(seriNo);
        /** 条件码*/
        dest.writeString(serviceConditionCode);
        /** 二磁道数据*/
        dest.writeString(track2);
        /** 三磁道数据*/
        dest.writeString(track3);
        /** 原交易流水号*/
        dest.writeString(originalIdTxn);
        /** 授权码*/
        dest.writeString(authCode);
        /** pin数据,终端密钥加密保密键盘返回的密文*/
        dest.writeString(pin);
        /** pin模式*/
        dest.writeString(pinMode);

        /**终端参数*/
        /** 终端号(卡交易受理终端号，由平台分配))*/
        dest.writeString(devSn);
        /** 操作员号*/
        dest.writeString(terminalOperId);
        /** 终端流水号*/
        dest.writeString(termInvoiceNo);
        /** 终端批次号*/
        dest.writeString(termBatchNo);
        /** IC卡数据域*/
        dest.writeString(icTransData);
        /** 终端读取能力*/
        dest.writeString(termReadCapability);
        /** IC卡条件码*/
        dest.writeString(icCondCode);
        /** 会员类型*/
        dest.writeString(memberType);
        /** 交易方式*/
        dest.writeString(txnEntryMode);
        /** 电子签名数据*/
        dest.writeString(elecSign);
        /** 免密标识*/
        dest.writeString(pwFreeFlag);
        /** 扩展域1*/
        dest.writeString(ext1);
        /** 扩展域2*/
        dest.writeString(ext2);

        /** 终端类型*/
        dest.writeString(deviceType);
        /** 终端序列号*/
        dest.writeString(deviceSN);
        /** 加密因子*/
        dest.writeString(encryFactor);
        /** 加密序列号*/
        dest.writeString(encrySN);
        /** SDK版本*/
        dest.writeString(appVersion);
    }
}
