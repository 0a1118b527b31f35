/*
 * Lets a scan cancel response pass between Android components through a Parcel, carrying ten of
 * the inherited fields. The constructor reads them in exactly the order writeToParcel writes them,
 * so the two lists must change together.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResScanCancelMsg extends ResScanBasicMsg implements Parcelable {

    public static final Parcelable.Creator<ResScanCancelMsg> CREATOR = new Parcelable.Creator<ResScanCancelMsg>() {
        @Override
        public ResScanCancelMsg createFromParcel(Parcel parcel) {
            return new ResScanCancelMsg(parcel);
        }

        @Override
        public ResScanCancelMsg[] newArray(int size) {
            return new ResScanCancelMsg[size];
        }
    };

    /**
     * Only CREATOR calls this. Fields not read here, such as parentOrderId or ffanTradeInfo, keep
     * their declared defaults after unparcelling.
     */
    private ResScanCancelMsg(Parcel parcel) {
        idTxn = parcel.readString();
        idTxnCtrl = parcel.readString();
        txnTime = parcel.readString();
        payType = parcel.readString();

        termInvoiceNo = parcel.readString();
        termTraceNo = parcel.readString();
        orderId = parcel.readString();
        amt = parcel.readString();

        issuerId = parcel.readString();
        mosTxnBatchId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: idTxn, idTxnCtrl, txnTime, payType, then the
        // terminal numbers, order, amount, issuer and batch.
        dest.writeString(idTxn);
        dest.writeString(idTxnCtrl);
        dest.writeString(txnTime);
        dest.writeString(payType);

        dest.writeString(termInvoiceNo);
        dest.writeString(termTraceNo);
        dest.writeString(orderId);
        dest.writeString(amt);

        dest.writeString(issuerId);
        dest.writeString(mosTxnBatchId);
    }
}
