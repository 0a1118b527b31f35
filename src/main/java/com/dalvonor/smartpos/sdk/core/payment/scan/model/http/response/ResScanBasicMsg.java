/*
 * Holds the response fields shared by the cancel, consume and query scan messages, as public
 * strings plus an FFanTradeInfo. Each subclass adds its own fields and chooses which of these it
 * parcels.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.base.model.http.FFanTradeInfo;

public abstract class ResScanBasicMsg implements BaseMessage {

    /**
     * Starts as an empty string rather than null. A subclass's Parcel constructor overwrites it
     * with whatever was read, and that can be null.
     */
    public String idTxn = "";
    public String payType;
    public String idTxnCtrl;
    public String txnTime;
    public String orderId;
    public String parentOrderId;
    public String termInvoiceNo;
    public String termTraceNo;
    public String amt;
    public String issuerId;

    public FFanTradeInfo ffanTradeInfo;
    public String termBatchNo;
    public String txnFlag;
    public String stlMerchantCode;
    public String mosTxnBatchId;
    public String ffanVoucherType;
    public String voucherNum;
    public String ffanVoucherName;
    public String ffanEquityAmt;
    public String ffanOrderMarketingAmt;
    public String ffanPreferenceType;
    public String ffanPreferenceDescription;
}
