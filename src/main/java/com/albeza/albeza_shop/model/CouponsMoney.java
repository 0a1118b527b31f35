/*
 * Holds one coupon with whole-number faceValue, usedCount and balance and string start and end
 * times. The amounts are int, so they cannot carry fractions, unlike the doubles in GiveMoney.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CouponsMoney implements Serializable {
    private String couponNo;
    private String couponName;
    private int faceValue;
    private int usedCount;
    private int balance;
    private String startTime;
    private String endTime;
    /**
     * itemType is the only field with a setter, so it is the one value a caller can change after
     * the object exists; it is 0 until setItemType writes it.
     */
    private int itemType;

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public int getBalance() {
        return balance;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
