/*
 * Holds one settlement record for an instant-settlement payout: an order number, a creation time
 * kept as text, a profit source, three amounts and a status code. Values are set and read through
 * plain accessors with no parsing, so creation time is never turned into a date here and the
 * amounts are not checked against each other.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 *  注释 : 秒到的实体
 */

public class MerchantOutProfit implements Serializable{

    private String settle_order;
    /**
     * Kept as text, so any date parsing or sorting by time has to happen in the caller.
     */
    private String create_time;
    private String profit_source;
    /**
     * amount, out_amount and fee_amount are primitive doubles, so any amount never set reads 0.0
     * instead of null.
     */
    private double amount;
    private double out_amount;
    private double fee_amount;
    /**
     * Plain String; the S and F codes are not checked or converted anywhere in this class.
     */
    private String settle_status;//S--结算成功 F--结算失败
    private String settle_account_no;//失败原因

    public String getSettle_order() {
        return settle_order;
    }

    public void setSettle_order(String settle_order) {
        this.settle_order = settle_order;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getProfit_source() {
        return profit_source;
    }

    public void setProfit_source(String profit_source) {
        this.profit_source = profit_source;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOut_amount() {
        return out_amount;
    }

    public void setOut_amount(double out_amount) {
        this.out_amount = out_amount;
    }

    public double getFee_amount() {
        return fee_amount;
    }

    public void setFee_amount(double fee_amount) {
        this.fee_amount = fee_amount;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public String getSettle_account_no() {
        return settle_account_no;
    }

    /**
     * Stores the text as given; no check ties it to settle_status.
     */
    public void setSettle_account_no(String settle_account_no) {
        this.settle_account_no = settle_account_no;
    }
}
