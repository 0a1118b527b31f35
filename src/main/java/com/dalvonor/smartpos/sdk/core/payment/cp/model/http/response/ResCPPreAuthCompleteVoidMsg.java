/*
 * Parcelable response built on ResCPCancelMsg, which adds merchant, IC data, signature, entry mode
 * and original transaction fields to ResCPBasicMsg. writeToParcel writes 23 strings, ending with
 * originalIdTxn, and the private constructor behind CREATOR reads them in the same order.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 预授权完成撤销&退货
 */
public class ResCPPreAuthCompleteVoidMsg extends ResCPCancelMsg implements Parcelable {

    /**
     * The first 22 reads follow the same layout as ResCPPreAuthMsg; only originalIdTxn is added,
     * as the 23rd.
     */
    private ResCPPreAuthCompleteVoidMsg(Parcel in) {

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
        // Must remain the final read, matching the final write of originalIdTxn.
        this.originalIdTxn = in.readString();
    }

    /**
     * Entry point Android uses to rebuild this type; newArray gives a sized array of nulls.
     */
    public static final Creator<ResCPPreAuthCompleteVoidMsg> CREATOR = new Creator<ResCPPreAuthCompleteVoidMsg>() {
        @Override
        public ResCPPreAuthCompleteVoidMsg createFromParcel(Parcel in) {
            return new ResCPPreAuthCompleteVoidMsg(in);
        }

        @Override
        public ResCPPreAuthCompleteVoidMsg[] newArray(int size) {
            return new ResCPPreAuthCompleteVoidMsg[size];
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
     * flags is ignored; the 23 writes define the parcel layout.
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
        // Kept last, so a parcel from this type and one from ResCPPreAuthCompleteMsg differ only
        // by this trailing string.
        dest.writeString(originalIdTxn);
    }
}
