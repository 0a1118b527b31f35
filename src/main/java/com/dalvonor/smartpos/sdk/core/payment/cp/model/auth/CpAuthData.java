package com.dalvonor.smartpos.sdk.core.payment.cp.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

/**
 * Real-name data of the cardholder carried by a card-present consume.
 */
public class CpAuthData implements BaseMessage, Parcelable {
    public String name;
    public String idCardNo;
    public String phoneNo;

    public CpAuthData() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, idCardNo, phoneNo.
     */
    protected CpAuthData(Parcel in) {
        name = in.readString();
        idCardNo = in.readString();
        phoneNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A change in field order here must be made in the Parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idCardNo);
        dest.writeString(phoneNo);
    }

    public static final Creator<CpAuthData> CREATOR = new Creator<CpAuthData>() {
        @Override
        public CpAuthData createFromParcel(Parcel in) {
            return new CpAuthData(in);
        }

        @Override
        public CpAuthData[] newArray(int size) {
            return new CpAuthData[size];
        }
    };
}
