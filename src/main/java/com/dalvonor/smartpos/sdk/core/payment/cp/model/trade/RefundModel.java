/*
 * Holds the seven string fields of a card cancel-type request and moves them between screens as a
 * Parcelable. The subclasses for pre-authorisation voids reuse the same fields and parcel layout,
 * adding only their own message constructor and CREATOR.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.api.model.BLCPRefundMsg;

/** The caller's card refund (BLCPRefundMsg) as CPRefundActivity carries it. */
public class RefundModel implements Parcelable {
    public String orderId;
    public String parentOrderId;
    public String originalIdTxn;
    public String amt;
    public String merchName;
    public String ext1;
    public String ext2;

    public RefundModel(BLCPRefundMsg msg) {
        this(msg.orderId, msg.parentOrderId, msg.originalIdTxn, msg.amt, msg.merchName, msg.ext1, msg.ext2);
    }

    /** The fields every cancel message (BLCancelMsg) and its merchName carry. */
    protected RefundModel(String orderId, String parentOrderId, String originalIdTxn, String amt,
                          String merchName, String ext1, String ext2) {
        this.orderId = orderId;
        this.parentOrderId = parentOrderId;
        this.originalIdTxn = originalIdTxn;
        this.amt = amt;
        this.merchName = merchName;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding, removing or reordering a field
     * in one without the other shifts every later value. Null fields survive the trip, since
     * writeString and readString carry null.
     */
    protected RefundModel(Parcel in) {
        orderId = in.readString();
        parentOrderId = in.readString();
        originalIdTxn = in.readString();
        amt = in.readString();
        merchName = in.readString();
        ext1 = in.readString();
        ext2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(parentOrderId);
        dest.writeString(originalIdTxn);
        dest.writeString(amt);
        dest.writeString(merchName);
        dest.writeString(ext1);
        dest.writeString(ext2);
    }

    /**
     * Only strings are written, so there are no special contents to flag and 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses declare their own CREATOR; this one always yields a plain RefundModel.
     */
    public static final Creator<RefundModel> CREATOR = new Creator<RefundModel>() {
        @Override
        public RefundModel createFromParcel(Parcel in) {
            return new RefundModel(in);
        }

        @Override
        public RefundModel[] newArray(int size) {
            return new RefundModel[size];
        }
    };
}
