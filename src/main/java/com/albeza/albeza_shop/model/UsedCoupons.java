/*
 * Stores one coupon verification record: the coupon id, the order and merchant it was verified
 * against, the face value and its total, the verified amount, the time and the coupon status.
 * Every value is a String behind plain getters and setters.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * The fields are package-private and the class is Serializable, so same-package code can bypass
 * the setters, and the object can go through Java serialization as a whole.
 */
public class UsedCoupons implements Serializable {
    /**
     * 券id
     */
    String tid;
    /**
     * 核销订单号
     */
    String orderNo;
    /**
     * 商户号
     */
    String merchantNo;
    /**
     * 券面值
     */
    String couponNo;
    /**
     * 券面值合计
     */
    String couponNos;
    /**
     * 核销金额
     */
    String verificationFee;
    /**
     * 核销时间
     */
    String createTime;
    /**
     * 券状态
     */
    String couponStatus;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    /**
     * verificationFee is a String like the face-value fields, so comparing or summing it with
     * couponNo or couponNos needs parsing by the caller, and it is null when unset.
     */
    public String getVerificationFee() {
        return verificationFee;
    }

    public void setVerificationFee(String verificationFee) {
        this.verificationFee = verificationFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    /**
     * couponNos is stored separately and is not derived from couponNo, so setting one leaves the
     * other unchanged.
     */
    public String getCouponNos() {
        return couponNos;
    }

    public void setCouponNos(String couponNos) {
        this.couponNos = couponNos;
    }
}
