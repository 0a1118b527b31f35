package com.dalvonor.smartpos.sdk.core.payment.cp.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.api.model.BLCPConsumeMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.auth.CpAuthData;

/** The caller's card consume (BLCPConsumeMsg) as CpConsumeActivity carries it. */
public class ConsumeMessage implements Parcelable {
    public String orderId;
    public String parentOrderId;
    public String amt;
    public String merchName;
    public String settleMerchantId;
    public String ext1;
    public String ext2;
    public String withPayAmt;
    public String isNeedAuthentication;
    public String atpFlag;
    /** The card holder's name, ID card and phone for the real-name authentication. */
    public CpAuthData authMsg = new CpAuthData();

    /**
     * authPhoneNo fills authMsg.phoneNo, and the values go into the default CpAuthData instance.
     * atpFlag is left null here.
     */
    public ConsumeMessage(BLCPConsumeMsg msg) {
        orderId = msg.orderId;
        parentOrderId = msg.parentOrderId;
        amt = msg.amt;
        merchName = msg.merchName;
        settleMerchantId = msg.settleMerchantId;
        ext1 = msg.ext1;
        ext2 = msg.ext2;
        withPayAmt = msg.withPayAmt;
        isNeedAuthentication = msg.isNeedAuthentication;
        authMsg.name = msg.name;
        authMsg.idCardNo = msg.idCardNo;
        authMsg.phoneNo = msg.authPhoneNo;
    }

    /**
     * This must read in the exact order writeToParcel writes: ten strings, ending with atpFlag,
     * then authMsg.
     */
    private ConsumeMessage(Parcel in) {
        orderId = in.readString();
        parentOrderId = in.readString();
        amt = in.readString();
        merchName = in.readString();
        settleMerchantId = in.readString();
        ext1 = in.readString();
        ext2 = in.readString();
        withPayAmt = in.readString();
        isNeedAuthentication = in.readString();
        atpFlag = in.readString();
        // authMsg comes back as whatever was written, so it is null if a null authMsg was
        // parcelled.
        authMsg = in.readParcelable(CpAuthData.class.getClassLoader());
    }

    /**
     * A change to the field order here must be made in the Parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(parentOrderId);
        dest.writeString(amt);
        dest.writeString(merchName);
        dest.writeString(settleMerchantId);
        dest.writeString(ext1);
        dest.writeString(ext2);
        dest.writeString(withPayAmt);
        dest.writeString(isNeedAuthentication);
        dest.writeString(atpFlag);
        dest.writeParcelable(authMsg, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConsumeMessage> CREATOR = new Creator<ConsumeMessage>() {
        @Override
        public ConsumeMessage createFromParcel(Parcel in) {
            return new ConsumeMessage(in);
        }

        @Override
        public ConsumeMessage[] newArray(int size) {
            return new ConsumeMessage[size];
        }
    };
}
