/*
 * Carries a pre-authorisation void as a RefundModel: the constructor copies BLCPPreAuthVoidMsg's
 * seven fields into the inherited ones, and all parcelling is inherited.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.trade;

import android.os.Parcel;

import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthVoidMsg;

/**
 * The caller's pre-authorisation void (BLCPPreAuthVoidMsg) as CPPreAuthVoidActivity carries it:
 * the same fields as a refund.
 */
public class PreAuthVoidModel extends RefundModel {

    public PreAuthVoidModel(BLCPPreAuthVoidMsg msg) {
        super(msg.orderId, msg.parentOrderId, msg.originalIdTxn, msg.amt, msg.merchName, msg.ext1, msg.ext2);
    }

    private PreAuthVoidModel(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds this subtype, not a plain RefundModel, from the layout RefundModel writes.
     */
    public static final Creator<PreAuthVoidModel> CREATOR = new Creator<PreAuthVoidModel>() {
        @Override
        public PreAuthVoidModel createFromParcel(Parcel in) {
            return new PreAuthVoidModel(in);
        }

        @Override
        public PreAuthVoidModel[] newArray(int size) {
            return new PreAuthVoidModel[size];
        }
    };
}
