package com.dalvonor.smartpos.sdk.core.payment.cp.model.request;

import android.os.Parcel;

import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthCompleteMsg;

/**
 * The caller's completion (BLCPPreAuthCompleteMsg) of the pre-authorisation originalIdTxn, with
 * the authCode it was granted, as CPPreAuthCompleteActivity carries it.
 */
public class CPPreAuthCompleteMsg extends CPPreAuthMsg {
    public String originalIdTxn;
    public String authCode;

    /**
     * The six pre-authorisation fields go to the base class; only originalIdTxn and authCode are
     * kept here.
     */
    public CPPreAuthCompleteMsg(BLCPPreAuthCompleteMsg msg) {
        super(msg.orderId, msg.parentOrderId, msg.amt, msg.merchName, msg.ext1, msg.ext2);
        originalIdTxn = msg.originalIdTxn;
        authCode = msg.authCode;
    }

    /**
     * The base class reads its six fields first, then these two follow, which matches
     * writeToParcel.
     */
    private CPPreAuthCompleteMsg(Parcel in) {
        super(in);
        originalIdTxn = in.readString();
        authCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written before the extra two, because the Parcel constructor
        // reads in that order.
        super.writeToParcel(dest, flags);
        dest.writeString(originalIdTxn);
        dest.writeString(authCode);
    }

    /**
     * Declared here so that unparcelling gives a CPPreAuthCompleteMsg and not the base
     * CPPreAuthMsg.
     */
    public static final Creator<CPPreAuthCompleteMsg> CREATOR = new Creator<CPPreAuthCompleteMsg>() {
        @Override
        public CPPreAuthCompleteMsg createFromParcel(Parcel in) {
            return new CPPreAuthCompleteMsg(in);
        }

        @Override
        public CPPreAuthCompleteMsg[] newArray(int size) {
            return new CPPreAuthCompleteMsg[size];
        }
    };
}
