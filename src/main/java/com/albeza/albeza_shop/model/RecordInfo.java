/*
 * Holds one row of a record list as a flat set of text fields plus two int markers. It covers both
 * transaction entries (order number, amount, payment and settlement data, T0/T1 amounts) and
 * coupon entries (coupon name, status names, validity times, face value, balance). Each getter and
 * setter reads or writes one field with no validation or conversion, so callers store and read
 * values exactly as text. itemType and flag are the only int fields, and smallSign and
 * acq_order_no are the only fields with non-null starting values.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Serializable with only String and int fields, so Java serialization can write every field
 * without further requirements on the field types.
 */
public class RecordInfo implements Serializable{
    /**
     * Unlike RecordDetailInfo.BodyEntity, id, amounts, times and statuses are held as String here.
     * Numeric comparison or arithmetic needs parsing by the caller, and a null field means the
     * value was never set.
     */
    private String id;
    private String order_no;
    private String trans_time;
    private String trans_amount;
    private String pay_method;
    private String settle_status;
    private String settle_status_n;
    private String pay_method_n;
    private String nonce_str;
    private String settlement_method;//结算方式
    private String trans_date;//交易日期
    private String remark;//描述

    /**
     * money, t0Money and t1Money are three separate strings; nothing here computes one from the
     * others or checks that they add up.
     */
    private String money;       //交易额
    private String t0Money;    //T0存入额
    private String t1Money;    //T1存入额

    private String isZJX;
    private String isDetail;
    /**
     * An int, so an item whose type was never set reads as 0, the same as an explicit 0; flag
     * below behaves the same way.
     */
    private int itemType;
    private String uc_id;//优惠券编号
    private String coupon_name;
    /**
     * status_enname and status_cnname are independent strings; setting one leaves the other
     * unchanged.
     */
    private String status_enname;
    private String status_cnname;
    private String coupon_explain;
    private String start_time;
    private String end_time;
    private String cash_returned;//返现金额
    private String balance;//可用金额
    private String face_value;//面值
    private String enabled;
    private String verification_fee;
    private String create_time;
    private String tid;
    private String cash_returned_type;
    /**
     * Defaults to "0" rather than null, so getSmallSign returns "0" for any instance whose setter
     * was never called; passing null to setSmallSign still stores null.
     */
    private String smallSign = "0";

    /**
     * Defaults to the empty string, so callers can read it without a null check unless
     * setAcq_order_no(null) has been called.
     */
    private String acq_order_no = "";
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSettlement_method() {
        return settlement_method;
    }

    public void setSettlement_method(String settlement_method) {
        this.settlement_method = settlement_method;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getT0Money() {
        return t0Money;
    }

    public void setT0Money(String t0Money) {
        this.t0Money = t0Money;
    }

    public String getT1Money() {
        return t1Money;
    }

    public void setT1Money(String t1Money) {
        this.t1Money = t1Money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public void setTrans_amount(String trans_amount) {
        this.trans_amount = trans_amount;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public String getSettle_status_n() {
        return settle_status_n;
    }

    public void setSettle_status_n(String settle_status_n) {
        this.settle_status_n = settle_status_n;
    }

    public String getPay_method_n() {
        return pay_method_n;
    }

    public void setPay_method_n(String pay_method_n) {
        this.pay_method_n = pay_method_n;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getIsZJX() {
        return isZJX;
    }

    public void setIsZJX(String isZJX) {
        this.isZJX = isZJX;
    }

    public String getIsDetail() {
        return isDetail;
    }

    public void setIsDetail(String isDetail) {
        this.isDetail = isDetail;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getStatus_enname() {
        return status_enname;
    }

    public void setStatus_enname(String status_enname) {
        this.status_enname = status_enname;
    }

    public String getStatus_cnname() {
        return status_cnname;
    }

    public void setStatus_cnname(String status_cnname) {
        this.status_cnname = status_cnname;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCash_returned() {
        return cash_returned;
    }

    public void setCash_returned(String cash_returned) {
        this.cash_returned = cash_returned;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUc_id() {
        return uc_id;
    }

    public void setUc_id(String uc_id) {
        this.uc_id = uc_id;
    }

    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getVerification_fee() {
        return verification_fee;
    }

    public void setVerification_fee(String verification_fee) {
        this.verification_fee = verification_fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCash_returned_type() {
        return cash_returned_type;
    }

    public void setCash_returned_type(String cash_returned_type) {
        this.cash_returned_type = cash_returned_type;
    }

    /**
     * Returns the stored int directly; no range is enforced, so any int passed to setItemType
     * comes back unchanged.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getSmallSign() {
        return smallSign;
    }

    public void setSmallSign(String smallSign) {
        this.smallSign = smallSign;
    }

    public String getAcq_order_no() {
        return acq_order_no;
    }

    public void setAcq_order_no(String acq_order_no) {
        this.acq_order_no = acq_order_no;
    }
}
