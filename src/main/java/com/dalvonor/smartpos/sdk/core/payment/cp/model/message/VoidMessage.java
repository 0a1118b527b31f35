package com.dalvonor.smartpos.sdk.core.payment.cp.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.api.model.BLCPVoidMsg;

/** The caller's card void (BLCPVoidMsg) as CPVoidActivity carries it. */
public class VoidMessage implements Parcelable {
    public String orderId;
    public String parentOrderId;
    public String originalIdTxn;
    public String amt;
    public String merchName;
    public String ext1;
    public String ext2;

    public VoidMessage(BLCPVoidMsg msg) {
        orderId = msg.orderId;
        parentOrderId = msg.parentOrderId;
        originalIdTxn = msg.originalIdTxn;
        amt = msg.amt;
        merchName = msg.merchName;
        ext1 = msg.ext1;
        ext2 = msg.ext2;
    }

    private VoidMessage(Parcel in) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoidMessage> CREATOR = new Creator<VoidMessage>() {
        @Override
        public VoidMessage createFromParcel(Parcel in) {
            return new VoidMessage(in);
        }

        @Override
        public VoidMessage[] newArray(int size) {
            return new VoidMessage[size];
        }
    };
}
