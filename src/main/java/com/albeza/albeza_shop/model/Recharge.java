/*
 * Holds an int id and eight text properties, with getters and setters that only copy values in and
 * out, and implements Serializable for Java object serialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class Recharge implements Serializable {


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Renaming this accessor pair changes the bean property name that getter/setter-based tools
     * see.
     */
    public String getActivetiy_code() {
        return activetiy_code;
    }

    public void setActivetiy_code(String activetiy_code) {
        this.activetiy_code = activetiy_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    /**
     * coupon_amount, count_recharge, gift_recharge and effective_days are Strings, so any
     * arithmetic needs parsing, and the caller must handle null or non-numeric text.
     */
    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getCount_recharge() {
        return count_recharge;
    }

    public void setCount_recharge(String count_recharge) {
        this.count_recharge = count_recharge;
    }

    public String getGift_recharge() {
        return gift_recharge;
    }

    public void setGift_recharge(String gift_recharge) {
        this.gift_recharge = gift_recharge;
    }

    public String getEffective_days() {
        return effective_days;
    }

    public void setEffective_days(String effective_days) {
        this.effective_days = effective_days;
    }

    public String getCoupon_sellout() {
        return coupon_sellout;
    }

    public void setCoupon_sellout(String coupon_sellout) {
        this.coupon_sellout = coupon_sellout;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    /**
     * With no access modifier, these fields can be read and written directly by any class in this
     * package, bypassing the setters. id defaults to 0 and the rest to null.
     */
    int id;
     String activetiy_code;
     String coupon_name;
     String coupon_amount;
    String count_recharge;
     String gift_recharge;
     String effective_days;
     String coupon_sellout;
     String coupon_explain;



}
