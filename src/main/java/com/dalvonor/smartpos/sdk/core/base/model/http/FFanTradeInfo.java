/*
 * Carries eight string fields of a trade record as an Android Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position, not by name. CREATOR is the hook Android uses to rebuild instances and arrays from a
 * Parcel.
 */
package com.dalvonor.smartpos.sdk.core.base.model.http;

import android.os.Parcel;
import android.os.Parcelable;

public class FFanTradeInfo implements Parcelable {

    public String channelId;

    public String channelMerchantid;

    public String orderCreattime;

    public String orderAmount;

    public String orderDiscountamt;

    public String integralDedamt;

    public String couponDedamt;

    public String inTegral;


    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeString(this.channelMerchantid);
        dest.writeString(this.orderCreattime);
        dest.writeString(this.orderAmount);
        dest.writeString(this.orderDiscountamt);
        dest.writeString(this.integralDedamt);
        dest.writeString(this.couponDedamt);
        dest.writeString(this.inTegral);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; a new field must be added
     * at the same position in both methods, or every later field shifts.
     */
    protected FFanTradeInfo(Parcel in) {
        this.channelId = in.readString();
        this.channelMerchantid = in.readString();
        this.orderCreattime = in.readString();
        this.orderAmount = in.readString();
        this.orderDiscountamt = in.readString();
        this.integralDedamt = in.readString();
        this.couponDedamt = in.readString();
        this.inTegral = in.readString();
    }

    public static final Creator<FFanTradeInfo> CREATOR = new Creator<FFanTradeInfo>() {
        @Override
        public FFanTradeInfo createFromParcel(Parcel source) {
            return new FFanTradeInfo(source);
        }

        @Override
        public FFanTradeInfo[] newArray(int size) {
            return new FFanTradeInfo[size];
        }
    };
}
