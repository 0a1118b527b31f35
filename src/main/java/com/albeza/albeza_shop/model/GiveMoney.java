/*
 * Holds one coupon with its codes and name, money amounts as doubles and times as strings. Every
 * field has a setter, so a caller can build or change one in place.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GiveMoney implements Serializable {
    /**
     * cid has a setter but no getter, so a value written here cannot be read back through this
     * class.
     */
    private int cid;
    private String coupon_code;
    private String coupon_name;
    /**
     * face_value, balance and rem are doubles, so sums such as 0.1 + 0.2 give 0.30000000000000004;
     * round or format them before showing or comparing.
     */
    private double face_value;
    private double balance;
    private double rem;
    private String cancel_verification_code;
    /**
     * start_time, end_time and create_time are stored as given, with no parsing or check, so
     * ordering them by time needs parsing first.
     */
    private String start_time;
    private String end_time;
    private String create_time;
    /**
     * itemType defaults to 0 until setItemType writes it; it is an int held beside the coupon
     * data.
     */
    private int itemType;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public double getFace_value() {
        return face_value;
    }

    public void setFace_value(double face_value) {
        this.face_value = face_value;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getRem() {
        return rem;
    }

    public void setRem(double rem) {
        this.rem = rem;
    }

    public String getCancel_verification_code() {
        return cancel_verification_code;
    }

    public void setCancel_verification_code(String cancel_verification_code) {
        this.cancel_verification_code = cancel_verification_code;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
