/*
 * Parcels a scan consume response: the shared identifiers, terminal numbers and amount, plus its
 * own authorisation code and currency fields. writeToParcel and the private constructor walk the
 * same fourteen fields in the same sequence. Parcel strings carry no names, so a mismatch would
 * shift every later value.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResScanConsumeMsg extends ResScanBasicMsg implements Parcelable {
    /**
     * These stay strings, including the foreign amount and exchange rate, so no number parsing
     * happens here.
     */
    public String authCode;
    public String cur;
    public String foreignAmt;
    public String exchangeRate;


    public static final Parcelable.Creator<ResScanConsumeMsg> CREATOR = new Parcelable.Creator<ResScanConsumeMsg>() {
        @Override
        public ResScanConsumeMsg createFromParcel(Parcel parcel) {
            return new ResScanConsumeMsg(parcel);
        }

        @Override
        public ResScanConsumeMsg[] newArray(int size) {
            return new ResScanConsumeMsg[size];
        }
    };

    private ResScanConsumeMsg(Parcel parcel) {
        idTxn = parcel.readString();
        idTxnCtrl = parcel.readString();
        // authCode sits third, between idTxnCtrl and txnTime, unlike in the cancel message.
        // Inserting a field means editing both methods at the same position.
        authCode = parcel.readString();
        txnTime = parcel.readString();
        payType = parcel.readString();

        termInvoiceNo = parcel.readString();
        termTraceNo = parcel.readString();
        orderId = parcel.readString();
        amt = parcel.readString();

        issuerId = parcel.readString();
        cur = parcel.readString();
        foreignAmt = parcel.readString();
        exchangeRate = parcel.readString();

        mosTxnBatchId = parcel.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, if idTxn and idTxnCtrl were written in this order but read swapped, each
        // value would land in the other field without any error.
        dest.writeString(idTxn);
        dest.writeString(idTxnCtrl);
        dest.writeString(authCode);
        dest.writeString(txnTime);
        dest.writeString(payType);

        dest.writeString(termInvoiceNo);
        dest.writeString(termTraceNo);
        dest.writeString(orderId);
        dest.writeString(amt);

        dest.writeString(issuerId);
        dest.writeString(cur);
        dest.writeString(foreignAmt);
        dest.writeString(exchangeRate);

        dest.writeString(mosTxnBatchId);
    }
}
