package com.dalvonor.smartpos.sdk.core.payment.cp.model.message;

import android.os.Parcel;

import com.dalvonor.smartpos.sdk.api.model.BLCPVoidMsg;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.RefundModel;

/** The caller's card void (BLCPVoidMsg) as CPVoidActivity carries it: the same fields as a refund. */
public class VoidMessage extends RefundModel {

    /**
     * A void carries exactly the refund fields, so it reuses RefundModel's storage and parcelling.
     */
    public VoidMessage(BLCPVoidMsg msg) {
        super(msg.orderId, msg.parentOrderId, msg.originalIdTxn, msg.amt, msg.merchName, msg.ext1, msg.ext2);
    }

    private VoidMessage(Parcel in) {
        super(in);
    }

    /**
     * Each subclass declares its own CREATOR. Parcel would otherwise find the inherited
     * RefundModel one and rebuild a plain RefundModel.
     */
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
