/*
 * Parcels a scan query response as thirteen strings followed by a string map. Its field order
 * starts with authCode and differs from the consume message. The private constructor must mirror
 * writeToParcel step for step. orderId, parentOrderId and the ffan fields are not carried and stay
 * at their defaults.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ResScanQueryMsg extends ResScanBasicMsg implements Parcelable {

    public String authCode;
    public String foreignAmt;
    public String cur;
    public String exchangeRate;
    /**
     * Extra key-value data passed through as it is; this class does not interpret any entry.
     */
    public HashMap<String, String> tunnelData;

    public static final Parcelable.Creator<ResScanQueryMsg> CREATOR = new Parcelable.Creator<ResScanQueryMsg>() {
        @Override
        public ResScanQueryMsg createFromParcel(Parcel parcel) {
            return new ResScanQueryMsg(parcel);
        }

        @Override
        public ResScanQueryMsg[] newArray(int size) {
            return new ResScanQueryMsg[size];
        }
    };

    private ResScanQueryMsg(Parcel parcel) {
        authCode = parcel.readString();
        idTxn = parcel.readString();
        idTxnCtrl = parcel.readString();
        issuerId = parcel.readString();
        termInvoiceNo = parcel.readString();

        termTraceNo = parcel.readString();
        payType = parcel.readString();
        txnTime = parcel.readString();
        cur = parcel.readString();
        foreignAmt = parcel.readString();

        amt = parcel.readString();
        exchangeRate = parcel.readString();
        mosTxnBatchId = parcel.readString();
        // Must stay the last read, matching the final writeMap. readHashMap returns a raw HashMap,
        // which is assigned to the typed field unchecked.
        tunnelData = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authCode);
        dest.writeString(idTxn);
        dest.writeString(idTxnCtrl);
        dest.writeString(issuerId);
        dest.writeString(termInvoiceNo);

        dest.writeString(termTraceNo);
        dest.writeString(payType);
        dest.writeString(txnTime);
        dest.writeString(cur);
        dest.writeString(foreignAmt);

        dest.writeString(amt);
        dest.writeString(exchangeRate);
        dest.writeString(mosTxnBatchId);
        // A new string field has to go before this map write and before the matching read, or the
        // map would be read at the wrong position.
        dest.writeMap(tunnelData);

    }
}
