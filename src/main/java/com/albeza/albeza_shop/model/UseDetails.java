/*
 * Stores one usage entry of a coupon: which coupon, its kind, how much balance was used, when it
 * was used and how it was verified. The fields are mutable, have plain accessors and carry no
 * logic.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Implements Serializable so entries can pass through Java serialization. The fields have no
 * access modifier, so classes in the same package can read and write them directly without the
 * setters.
 */
public class UseDetails implements Serializable{
    String tid;
    /**
     * 0 电子券 1 礼品券
     */
    String type;
    /**
     * 已使用余额
     */
    double usedbalance;
    /**
     * 使用时间
     */
    String usedTime;
    /**
     * 核销类型
     */
    String cancelVerificationType;
    /**
     * 券面值
     */
    String couponNo;

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCancelVerificationType() {
        return cancelVerificationType;
    }

    public void setCancelVerificationType(String cancelVerificationType) {
        this.cancelVerificationType = cancelVerificationType;
    }

    /**
     * usedbalance is the only numeric field, a double that starts at 0.0, while every other field
     * starts null.
     */
    public double getUsedbalance() {
        return usedbalance;
    }

    public void setUsedbalance(double usedbalance) {
        this.usedbalance = usedbalance;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
