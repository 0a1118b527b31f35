/*
 * Copies the thirteen string fields of a BLScanCSBConsumeMsg, so that the payment can travel
 * inside an Intent as a Parcelable. Later, toRequest turns it into a Gson JsonObject request. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * toRequest puts each field under its own name.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg;
import com.google.gson.JsonObject;

/** The caller's QR payment (BLScanCSBConsumeMsg) as QRCodePaymentActivity carries it. */
public class ScanPaymentMsg implements Parcelable {
    public String orderId;
    public String parentOrderId;
    public String amt;
    public String cur;
    public String payType;
    public String merchName;
    public String settleMerchantId;
    public String termSettleDays;
    public String name;
    public String idType;
    public String idCardNo;
    public String ext1;
    public String ext2;

    /**
     * A plain field-for-field copy with no checks, so null values carry through to the parcel and
     * the request.
     */
    public ScanPaymentMsg(BLScanCSBConsumeMsg msg) {
        orderId = msg.orderId;
        parentOrderId = msg.parentOrderId;
        amt = msg.amt;
        cur = msg.cur;
        payType = msg.payType;
        merchName = msg.merchName;
        settleMerchantId = msg.settleMerchantId;
        termSettleDays = msg.termSettleDays;
        name = msg.name;
        idType = msg.idType;
        idCardNo = msg.idCardNo;
        ext1 = msg.ext1;
        ext2 = msg.ext2;
    }

    /**
     * Reads in the same order writeToParcel writes. A field added in one method must go at the
     * same position in the other, or every later field shifts into the wrong member.
     */
    private ScanPaymentMsg(Parcel in) {
        orderId = in.readString();
        parentOrderId = in.readString();
        amt = in.readString();
        cur = in.readString();
        payType = in.readString();
        merchName = in.readString();
        settleMerchantId = in.readString();
        termSettleDays = in.readString();
        name = in.readString();
        idType = in.readString();
        idCardNo = in.readString();
        ext1 = in.readString();
        ext2 = in.readString();
    }

    /** The SCAN_CONSUME request of this payment, field by field (BLScanCSBConsumeMsg re-declares idCardNo). */
    public JsonObject toRequest() {
        JsonObject req = new JsonObject();
        // Gson's addProperty stores a null string as JsonNull, so every key is present even when
        // its value is missing.
        req.addProperty("orderId", orderId);
        req.addProperty("parentOrderId", parentOrderId);
        req.addProperty("amt", amt);
        req.addProperty("cur", cur);
        req.addProperty("payType", payType);
        req.addProperty("merchName", merchName);
        req.addProperty("settleMerchantId", settleMerchantId);
        req.addProperty("termSettleDays", termSettleDays);
        req.addProperty("name", name);
        req.addProperty("idType", idType);
        req.addProperty("idCardNo", idCardNo);
        req.addProperty("ext1", ext1);
        req.addProperty("ext2", ext2);
        return req;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives it back as null, so empty fields
        // survive the round trip.
        dest.writeString(orderId);
        dest.writeString(parentOrderId);
        dest.writeString(amt);
        dest.writeString(cur);
        dest.writeString(payType);
        dest.writeString(merchName);
        dest.writeString(settleMerchantId);
        dest.writeString(termSettleDays);
        dest.writeString(name);
        dest.writeString(idType);
        dest.writeString(idCardNo);
        dest.writeString(ext1);
        dest.writeString(ext2);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object from a parcel, for example
     * when it is read back out of an Intent.
     */
    public static final Creator<ScanPaymentMsg> CREATOR = new Creator<ScanPaymentMsg>() {
        @Override
        public ScanPaymentMsg createFromParcel(Parcel in) {
            return new ScanPaymentMsg(in);
        }

        @Override
        public ScanPaymentMsg[] newArray(int size) {
            return new ScanPaymentMsg[size];
        }
    };
}
