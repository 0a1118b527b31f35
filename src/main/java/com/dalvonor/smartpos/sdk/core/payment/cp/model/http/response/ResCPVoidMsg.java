/*
 * Carries a void result between Android components as a Parcelable, built on the same twenty-three
 * string fields inherited from ResCPCancelMsg as the refund response. writeToParcel writes them in
 * one fixed sequence and the private constructor, reached through CREATOR, reads them in that
 * sequence, so both lists must change together.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResCPVoidMsg extends ResCPCancelMsg implements Parcelable {
    /**
     * Android finds this static field by name; createFromParcel delegates to the private
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ResCPVoidMsg> CREATOR = new Creator<ResCPVoidMsg>() {
        public ResCPVoidMsg createFromParcel(Parcel in) {
            return new ResCPVoidMsg(in);
        }

        public ResCPVoidMsg[] newArray(int size) {
            return new ResCPVoidMsg[size];
        }
    };

    /**
     * Each readString pairs with the writeString at the same position in writeToParcel; if one
     * side gains, loses or reorders a field, every value after it lands in the wrong field.
     */
    private ResCPVoidMsg(Parcel in) {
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
        this.originalIdTxn = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning zero means the parcel holds no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the layout the constructor expects, from idTxn through originalIdTxn;
        // flags is ignored.
        dest.writeString(this.idTxn);
        dest.writeString(this.idTxnCtrl);
        dest.writeString(this.orderId);
        dest.writeString(this.amt);
        dest.writeString(this.txnFlg);
        dest.writeString(this.authCode);
        dest.writeString(this.serviceEntryMode);
        dest.writeString(this.cardOrg);
        dest.writeString(this.cardType);
        dest.writeString(this.issuer);
        dest.writeString(this.issuerId);
        dest.writeString(this.cpResponseCode);
        dest.writeString(this.txnTime);
        dest.writeString(this.termInvoiceNo);
        dest.writeString(this.termBatchNo);
        dest.writeString(this.termTraceNo);
        dest.writeString(this.icTransData);
        dest.writeString(this.elecSign);
        dest.writeString(this.txnEntryMode);
        dest.writeString(this.merchName);
        dest.writeString(this.bankAcctId);
        dest.writeString(this.terminalOperId);
        dest.writeString(this.originalIdTxn);

    }
}
