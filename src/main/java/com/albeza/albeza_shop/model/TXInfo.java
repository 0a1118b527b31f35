/*
 * Holds one withdrawal record as plain fields with getters and setters. Nothing is computed, and
 * every value except the record index is kept as the String it was set to.
 */
package com.albeza.albeza_shop.model;

/**
 * There is no constructor, so a new object holds 0 for settle_order and null for every String
 * field until the setters run.
 */
public class TXInfo {
    //记录的索引
    private int settle_order;
    //交易时间
    private String create_time;
    //交易金额
    private String settle_amount;
    //提现状态
    private String settle_status;
    //提现明细
    private String correction;
    //操作状态
    private String status;

    public int getSettle_order() {
        return settle_order;
    }

    public void setSettle_order(int settle_order) {
        this.settle_order = settle_order;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * The amount is returned as the stored String with no parsing or formatting, and it is null if
     * never set, so callers doing arithmetic must convert it themselves.
     */
    public String getSettle_amount() {
        return settle_amount;
    }

    public void setSettle_amount(String settle_amount) {
        this.settle_amount = settle_amount;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public String getCorrection() {
        return correction;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
