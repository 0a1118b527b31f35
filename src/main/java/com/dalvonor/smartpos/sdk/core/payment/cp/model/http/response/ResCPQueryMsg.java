/*
 * Parcelable result of a card transaction query, holding the ResCPBasicMsg fields plus original
 * transaction number, short account, two reserved fields, transaction type, discount remainder and
 * the tunnelData map. writeToParcel writes 23 strings and then the map, and the private
 * constructor behind CREATOR reads them in that order. The TXN_FLG_VALUE constants list the
 * single-letter txnFlg codes S, F, P and D.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

import java.util.HashMap;

/**
 * @description cp请求状态查询
 */
public class ResCPQueryMsg extends ResCPBasicMsg implements Parcelable ,BaseMessage {

    /** 原交易流水号*/
    public String originalIdTxn;

    /** 保留账号*/
    public String shortPan;
    /** 保留域1*/
    public String ext1;
    /** 保留域2*/
    public String ext2;
    /** 交易类型*/
    public String extTxnType;
    /** 返回结果*/
    public HashMap<String, String> tunnelData;
    /** 微信立减活动 剩余折扣金额，如果为0则不用展示此字段*/
    public String withPayAmt;

    /** 已撤销/已退货*/
    public static final String TXN_FLG_VALUE_SUCCESS_PIX = "D";
    /** 交易成功*/
    public static final String TXN_FLG_VALUE_SUCCESS = "S";
    /** 交易失败*/
    public static final String TXN_FLG_VALUE_FAIL = "F";
    /** 交易正在进行中*/
    public static final String TXN_FLG_VALUE_PROCESSING = "P";

    /**
     * Public constructor for building the object outside a parcel; termTraceNo starts as the empty
     * string set in ResCPBasicMsg, and every other field starts as null.
     */
    public ResCPQueryMsg() {
    }

    /**
     * Unlike the other card responses, this class reads originalIdTxn right after the 16 base
     * fields rather than last.
     */
    private ResCPQueryMsg(Parcel in) {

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
        // Read 17th; the writer also puts it 17th, so it must move on both sides together.
        this.originalIdTxn = in.readString();
        this.shortPan = in.readString();
        this.bankAcctId = in.readString();
        this.ext1 = in.readString();
        this.ext2 = in.readString();
        this.extTxnType = in.readString();
        this.withPayAmt = in.readString();
        // A null map round-trips as null, and String entries need no class loader lookup.
        this.tunnelData = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Android finds this field by name when rebuilding a ResCPQueryMsg.
     */
    public static final Creator<ResCPQueryMsg> CREATOR = new Creator<ResCPQueryMsg>() {
        @Override
        public ResCPQueryMsg createFromParcel(Parcel in) {
            return new ResCPQueryMsg(in);
        }

        @Override
        public ResCPQueryMsg[] newArray(int size) {
            return new ResCPQueryMsg[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and a map of strings, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 23 strings then the map and ignores flags. If shortPan, say, were dropped here but
     * still read, bankAcctId would receive ext1's value and every later field would shift.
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
        dest.writeString(originalIdTxn);
        dest.writeString(shortPan);
        dest.writeString(bankAcctId);
        dest.writeString(ext1);
        dest.writeString(ext2);
        dest.writeString(extTxnType);
        dest.writeString(withPayAmt);
        // Written after withPayAmt, at the position where the constructor calls readHashMap.
        dest.writeMap(tunnelData);
    }
}
