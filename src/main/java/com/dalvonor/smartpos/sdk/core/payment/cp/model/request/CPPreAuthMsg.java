package com.dalvonor.smartpos.sdk.core.payment.cp.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthMsg;

/** The caller's card pre-authorisation (BLCPPreAuthMsg) as CPPreAuthActivity carries it. */
public class CPPreAuthMsg implements Parcelable {
    public String orderId;
    public String parentOrderId;
    public String amt;
    public String merchName;
    public String ext1;
    public String ext2;

    public CPPreAuthMsg(BLCPPreAuthMsg msg) {
        this(msg.orderId, msg.parentOrderId, msg.amt, msg.merchName, msg.ext1, msg.ext2);
    }

    /**
     * Protected so that CPPreAuthCompleteMsg can fill the shared fields without a BLCPPreAuthMsg.
     */
    protected CPPreAuthMsg(String orderId, String parentOrderId, String amt, String merchName,
                           String ext1, String ext2) {
        this.orderId = orderId;
        this.parentOrderId = parentOrderId;
        this.amt = amt;
        this.merchName = merchName;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    /**
     * Protected so that a subclass can read these six fields before its own. The order must match
     * writeToParcel.
     */
    protected CPPreAuthMsg(Parcel in) {
        orderId = in.readString();
        parentOrderId = in.readString();
        amt = in.readString();
        merchName = in.readString();
        ext1 = in.readString();
        ext2 = in.readString();
    }

    /**
     * Subclasses call this first and then append their own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(parentOrderId);
        dest.writeString(amt);
        dest.writeString(merchName);
        dest.writeString(ext1);
        dest.writeString(ext2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CPPreAuthMsg> CREATOR = new Creator<CPPreAuthMsg>() {
        @Override
        public CPPreAuthMsg createFromParcel(Parcel in) {
            return new CPPreAuthMsg(in);
        }

        @Override
        public CPPreAuthMsg[] newArray(int size) {
            return new CPPreAuthMsg[size];
        }
    };
}
