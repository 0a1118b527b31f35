/*
 * Parcelable form of a card transaction response, built on the common fields of ResCPBasicMsg plus
 * merchant name, IC data, signature, entry mode, a discount remainder and the tunnelData map.
 * writeToParcel writes 23 strings and then the map, and the private constructor, reached through
 * CREATOR, reads them back at the same positions. No other constructor is declared, so code
 * outside the class gets instances from CREATOR.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * @description 银行卡消费交易
 */
public class ResCPConsumeMsg extends ResCPBasicMsg implements Parcelable {

    /** 商户名称*/
    public String merchName;
    /** IC卡数据域*/
    public String icTransData;
    /** 电子签名数据*/
    public String elecSign;
    /** 输入方式*/
    public String txnEntryMode;
    /** 返回结果*/
    public HashMap<String, String> tunnelData;
    /** 微信立减活动 剩余折扣金额，如果为0则不用展示此字段*/
    public String withPayAmt;

    /**
     * The first 16 reads cover ResCPBasicMsg fields; termTraceNo, which starts as an empty string
     * there, takes whatever was written, null included.
     */
    private ResCPConsumeMsg(Parcel in) {
        //继承的
        this.idTxn = in.readString();
        this.idTxnCtrl = in.readString();
        this.orderId = in.readString();
        this.amt = in.readString();
        this.txnFlg = in.readString();
        this.authCode = in.readString();
        this.serviceEntryMode = in.readString();
        this.cardOrg = in.readString();
        this.cardType = in.readString();
        this.issuer = in.readString();
        this.issuerId = in.readString();
        this.cpResponseCode = in.readString();
        this.txnTime = in.readString();
        this.termInvoiceNo = in.readString();
        this.termBatchNo = in.readString();
        this.termTraceNo = in.readString();
        this.icTransData = in.readString();
        this.elecSign = in.readString();
        this.txnEntryMode = in.readString();
        this.merchName = in.readString();
        this.bankAcctId = in.readString();
        this.terminalOperId = in.readString();
        this.withPayAmt = in.readString();
        // The map comes last, after withPayAmt; a null map written by writeMap reads back as null,
        // and its String keys and values need no special class loader.
        this.tunnelData = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Public and static so Android can find it by name when rebuilding the object.
     */
    public static final Creator<ResCPConsumeMsg> CREATOR = new Creator<ResCPConsumeMsg>() {
        @Override
        public ResCPConsumeMsg createFromParcel(Parcel in) {
            return new ResCPConsumeMsg(in);
        }

        @Override
        public ResCPConsumeMsg[] newArray(int size) {
            return new ResCPConsumeMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same 24-entry order as the constructor; flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //继承的
        dest.writeString(idTxn);
        dest.writeString(idTxnCtrl);
        dest.writeString(orderId);
        dest.writeString(amt);
        dest.writeString(txnFlg);
        dest.writeString(authCode);
        dest.writeString(serviceEntryMode);
        dest.writeString(cardOrg);
        dest.writeString(cardType);
        dest.writeString(issuer);
        dest.writeString(issuerId);
        dest.writeString(cpResponseCode);
        dest.writeString(txnTime);
        dest.writeString(termInvoiceNo);
        dest.writeString(termBatchNo);
        dest.writeString(termTraceNo);
        dest.writeString(icTransData);
        dest.writeString(elecSign);
        dest.writeString(txnEntryMode);
        dest.writeString(merchName);
        dest.writeString(bankAcctId);
        dest.writeString(terminalOperId);
        dest.writeString(withPayAmt);
        // tunnelData must stay in the slot where the constructor reads it, after the last string.
        dest.writeMap(tunnelData);
    }

}
