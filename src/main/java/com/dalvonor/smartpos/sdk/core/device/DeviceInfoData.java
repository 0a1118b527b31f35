/*
 * Carries a device's serial number, pid and OS string as a Parcelable. The Parcel constructor must
 * read the three strings in the order writeToParcel writes them, since a Parcel is read by
 * position, while the public no-argument constructor lets callers build an instance and set the
 * fields directly.
 */
package com.dalvonor.smartpos.sdk.core.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device Info Data
 *
 */
public class DeviceInfoData implements Parcelable{
    public String deviceSN;

    public String pid;

    public String deviceOS;

    public DeviceInfoData() {

    }

    protected DeviceInfoData(Parcel in) {
        deviceSN = in.readString();
        pid = in.readString();
        deviceOS = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSN);
        dest.writeString(pid);
        dest.writeString(deviceOS);
    }

    public static final Creator<DeviceInfoData> CREATOR = new Creator<DeviceInfoData>() {
        @Override
        public DeviceInfoData createFromParcel(Parcel in) {
            return new DeviceInfoData(in);
        }

        @Override
        public DeviceInfoData[] newArray(int size) {
            return new DeviceInfoData[size];
        }
    };
}
