/*
 * Parcelable response adding merchant name, IC data, signature and entry mode to the ResCPBasicMsg
 * fields. The private constructor, reached through CREATOR, reads 22 strings in the order
 * writeToParcel writes them; values are matched by position alone.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 预授权响应
 */
public class ResCPPreAuthMsg extends ResCPBasicMsg implements Parcelable {

    /** 商户名称*/
    public String merchName;
    /** IC卡数据域*/
    public String icTransData;
    /** 电子签名数据*/
    public String elecSign;
    /** 输入方式*/
    public String txnEntryMode;

    /**
     * Reads base fields first, with idTxn ahead of idTxnCtrl even though ResCPBasicMsg declares
     * idTxnCtrl first; only the write order counts.
     */
    private ResCPPreAuthMsg(Parcel in) {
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
        // Subclass fields start here, followed by bankAcctId and terminalOperId from the base
        // class, so base and subclass fields are interleaved.
        this.icTransData = in.readString();
        this.elecSign = in.readString();
        this.txnEntryMode = in.readString();
        this.merchName = in.readString();
        this.bankAcctId = in.readString();
        this.terminalOperId = in.readString();
    }

    /**
     * Android finds this field by name, so it must stay public static final.
     */
    public static final Creator<ResCPPreAuthMsg> CREATOR = new Creator<ResCPPreAuthMsg>() {
        @Override
        public ResCPPreAuthMsg createFromParcel(Parcel in) {
            return new ResCPPreAuthMsg(in);
        }

        @Override
        public ResCPPreAuthMsg[] newArray(int size) {
            return new ResCPPreAuthMsg[size];
        }
    };

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags and writes the same 22 values the constructor reads.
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
        // icTransData is the 17th value, matching the constructor's 17th read.
        dest.writeString(icTransData);
        dest.writeString(elecSign);
        dest.writeString(txnEntryMode);
        dest.writeString(merchName);
        dest.writeString(bankAcctId);
        dest.writeString(terminalOperId);
    }
}
