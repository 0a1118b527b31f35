/*
 * Carries a pre-authorisation completion void between screens as a RefundModel. The constructor
 * copies the seven fields of BLCPPreAuthCompleteVoidMsg into the inherited fields, and the parcel
 * layout and writeToParcel both come from RefundModel.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.trade;

import android.os.Parcel;

import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthCompleteVoidMsg;

/**
 * The caller's void of a pre-authorisation completion (BLCPPreAuthCompleteVoidMsg) as
 * CPPreAuthCompleteVoidActivity carries it: the same fields as a refund.
 */
public class PreAuthCompleteVoidModel extends RefundModel {

    public PreAuthCompleteVoidModel(BLCPPreAuthCompleteVoidMsg msg) {
        super(msg.orderId, msg.parentOrderId, msg.originalIdTxn, msg.amt, msg.merchName, msg.ext1, msg.ext2);
    }

    private PreAuthCompleteVoidModel(Parcel in) {
        super(in);
    }

    /**
     * Needed so that unparcelling yields this subtype rather than a plain RefundModel; it reads
     * through the inherited Parcel constructor.
     */
    public static final Creator<PreAuthCompleteVoidModel> CREATOR = new Creator<PreAuthCompleteVoidModel>() {
        @Override
        public PreAuthCompleteVoidModel createFromParcel(Parcel in) {
            return new PreAuthCompleteVoidModel(in);
        }

        @Override
        public PreAuthCompleteVoidModel[] newArray(int size) {
            return new PreAuthCompleteVoidModel[size];
        }
    };
}
