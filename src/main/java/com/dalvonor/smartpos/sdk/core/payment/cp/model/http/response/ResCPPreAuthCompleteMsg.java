/*
 * Parcelable response adding merchant name, IC data, signature and entry mode to the ResCPBasicMsg
 * fields. writeToParcel writes 22 strings, and the private constructor, reached through CREATOR,
 * reads them back position by position, so both lists must change together.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 预授权完成交易
 */
public class ResCPPreAuthCompleteMsg extends ResCPBasicMsg implements Parcelable {

    /** 商户名称*/
    public String merchName;
    /** IC卡数据域*/
    public String icTransData;
    /** 电子签名数据*/
    public String elecSign;
    /** 输入方式*/
    public String txnEntryMode;
    /** 原交易流水号*/
    public String originalIdTxn;

    /**
     * Reads the 16 base fields first, idTxn before idTxnCtrl, then the six fields from icTransData
     * to terminalOperId; ResCPPreAuthMsg uses this same layout.
     */
    private ResCPPreAuthCompleteMsg(Parcel in) {
        //继承的
        this.idTxn = in.readString();
        this.idTxnCtrl = in.readString();
        this.orderId = in.readString();
        this.amt = in.readString();
        this.txnFlg = in.readString();
        this.authCode = in.readString();
        this.serviceEntryMode = in.readString();
        this.cardOrg = in.readString();
        this.cardType = in.readString();
        this.issuer = in.readString();
        this.issuerId = in.readString();
        this.cpResponseCode = in.readString();
        this.txnTime = in.readString();
        this.termInvoiceNo = in.readString();
        this.termBatchNo = in.readString();
        this.termTraceNo = in.readString();
        this.icTransData = in.readString();
        this.elecSign = in.readString();
        this.txnEntryMode = in.readString();
        this.merchName = in.readString();
        this.bankAcctId = in.readString();
        this.terminalOperId = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<ResCPPreAuthCompleteMsg> CREATOR = new Creator<ResCPPreAuthCompleteMsg>() {
        @Override
        public ResCPPreAuthCompleteMsg createFromParcel(Parcel in) {
            return new ResCPPreAuthCompleteMsg(in);
        }

        @Override
        public ResCPPreAuthCompleteMsg[] newArray(int size) {
            return new ResCPPreAuthCompleteMsg[size];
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
     * Writes 22 strings and ignores flags; inserting one after termTraceNo, for example, would
     * make the constructor put it into icTransData and push every later value one field along.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //继承的
        dest.writeString(idTxn);
        dest.writeString(idTxnCtrl);
        dest.writeString(orderId);
        dest.writeString(amt);
        dest.writeString(txnFlg);
        dest.writeString(authCode);
        dest.writeString(serviceEntryMode);
        dest.writeString(cardOrg);
        dest.writeString(cardType);
        dest.writeString(issuer);
        dest.writeString(issuerId);
        dest.writeString(cpResponseCode);
        dest.writeString(txnTime);
        dest.writeString(termInvoiceNo);
        dest.writeString(termBatchNo);
        dest.writeString(termTraceNo);
        dest.writeString(icTransData);
        dest.writeString(elecSign);
        dest.writeString(txnEntryMode);
        dest.writeString(merchName);
        dest.writeString(bankAcctId);
        dest.writeString(terminalOperId);
    }
}
