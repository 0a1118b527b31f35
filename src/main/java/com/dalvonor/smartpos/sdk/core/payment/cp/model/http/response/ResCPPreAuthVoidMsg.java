/*
 * Parcelable response built on ResCPCancelMsg, carrying the ResCPBasicMsg fields plus merchant, IC
 * data, signature, entry mode and original transaction number. The private constructor behind
 * CREATOR reads 23 strings, and writeToParcel writes the same 23. Its layout matches
 * ResCPPreAuthCompleteVoidMsg field for field.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 预授权撤销&退货
 */
public class ResCPPreAuthVoidMsg extends ResCPCancelMsg implements Parcelable {

    /**
     * originalIdTxn is inherited and read last, as in the completion void response.
     * The read order must still match writeToParcel.
     */
    private ResCPPreAuthVoidMsg(Parcel in) {

        //继承的
        this.idTxn = in.readString();
        // idTxnCtrl is the second string; idTxn precedes it even though the base class declares
        // them the other way round.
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
        // The ResCPCancelMsg fields begin here at position 17, with icTransData, ahead of the base
        // fields bankAcctId and terminalOperId.
        this.icTransData = in.readString();
        this.elecSign = in.readString();
        this.txnEntryMode = in.readString();
        this.merchName = in.readString();
        this.bankAcctId = in.readString();
        this.terminalOperId = in.readString();
        this.originalIdTxn = in.readString();
    }

    /**
     * Must keep this exact public static final name for Android to find it; newArray returns an
     * array of nulls.
     */
    public static final Creator<ResCPPreAuthVoidMsg> CREATOR = new Creator<ResCPPreAuthVoidMsg>() {
        @Override
        public ResCPPreAuthVoidMsg createFromParcel(Parcel in) {
            return new ResCPPreAuthVoidMsg(in);
        }

        @Override
        public ResCPPreAuthVoidMsg[] newArray(int size) {
            return new ResCPPreAuthVoidMsg[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor's read order, with originalIdTxn written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //继承的
        dest.writeString(idTxn);
        // The second write, idTxnCtrl, pairs with the constructor's second read.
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
        dest.writeString(originalIdTxn);
    }
}
