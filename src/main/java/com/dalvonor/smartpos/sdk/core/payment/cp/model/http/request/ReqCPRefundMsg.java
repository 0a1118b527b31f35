/*
 * Makes the field set of ReqCPCancelMsg Parcelable for refund requests; the class adds no fields
 * of its own. writeToParcel writes 39 strings, elecSign from ReqBaseCPMsg included, and the
 * private Parcel constructor reads them back in the same order, with CREATOR as Android's entry
 * point. termTraceNo is in neither list, so it is null after unparcelling.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqCPRefundMsg extends ReqCPCancelMsg implements Parcelable{
    /**
     * Sits alongside the private Parcel constructor so that callers can build an empty message and
     * fill the inherited public fields.
     */
    public ReqCPRefundMsg(){}
	/**
	 * Assigns the inherited fields by stream position. Unlike in ReqCPPreAuthMsg, parentOrderId is
	 * the second value here, so the two formats cannot be swapped.
	 */
	private ReqCPRefundMsg(Parcel in) {
		orderId = in.readString();
		parentOrderId = in.readString();
		merchName = in.readString();
		amt = in.readString();
		cur = in.readString();
		payerIp = in.readString();
		accType = in.readString();
		bankAcctId = in.readString();
		settleMerchantId = in.readString();
		extTxnType = in.readString();
		proType = in.readString();
		expiredDate = in.readString();
		serviceEntryMode = in.readString();
		seriNo = in.readString();
		serviceConditionCode = in.readString();
		track2 = in.readString();
		track3 = in.readString();
		originalIdTxn = in.readString();
		authCode = in.readString();
		pin = in.readString();
		pinMode = in.readString();
		devSn = in.readString();
		terminalOperId = in.readString();
		termInvoiceNo = in.readString();
		termBatchNo = in.readString();
		icTransData = in.readString();
		termReadCapability = in.readString();
		icCondCode = in.readString();
		memberType = in.readString();
		txnEntryMode = in.readString();
		elecSign= in.readString();
		pwFreeFlag = in.readString();
		ext1 = in.readString();
		ext2 = in.readString();
		deviceType = in.readString();
		deviceSN = in.readString();
		encryFactor = in.readString();
		encrySN = in.readString();
		appVersion = in.readString();
	}

	/**
	 * Only strings are written, so flags goes unused; each call must mirror the constructor's
	 * reads one for one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(parentOrderId);
		dest.writeString(merchName);
		dest.writeString(amt);
		dest.writeString(cur);
		dest.writeString(payerIp);
		dest.writeString(accType);
		dest.writeString(bankAcctId);
		dest.writeString(settleMerchantId);
		dest.writeString(extTxnType);
		dest.writeString(proType);
		dest.writeString(expiredDate);
		dest.writeString(serviceEntryMode);
		dest.writeString(seriNo);
		dest.writeString(serviceConditionCode);
		dest.writeString(track2);
		dest.writeString(track3);
		dest.writeString(originalIdTxn);
		dest.writeString(authCode);
		dest.writeString(pin);
		dest.writeString(pinMode);
		dest.writeString(devSn);
		dest.writeString(terminalOperId);
		dest.writeString(termInvoiceNo);
		dest.writeString(termBatchNo);
		dest.writeString(icTransData);
		dest.writeString(termReadCapability);
		dest.writeString(icCondCode);
		dest.writeString(memberType);
		dest.writeString(txnEntryMode);
		dest.writeString(elecSign);
		dest.writeString(pwFreeFlag);
		dest.writeString(ext1);
		dest.writeString(ext2);
		dest.writeString(deviceType);
		dest.writeString(deviceSN);
		dest.writeString(encryFactor);
		dest.writeString(encrySN);
		dest.writeString(appVersion);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android reaches the private constructor through this CREATOR; newArray returns an array of
	 * null slots.
	 */
	public static final Creator<ReqCPRefundMsg> CREATOR = new Creator<ReqCPRefundMsg>() {
		@Override
		public ReqCPRefundMsg createFromParcel(Parcel in) {
			return new ReqCPRefundMsg(in);
		}

		@Override
		public ReqCPRefundMsg[] newArray(int size) {
			return new ReqCPRefundMsg[size];
		}
	};
}
