/*
 * Holds one entry of an account list as mutable fields with no checks, read and written only
 * through the accessors. flag tells kinds of entries apart, and trans_date sits next to the amount
 * and status fields; each field keeps its default of 0, 0L, 0.0 or null until set.
 */
package com.albeza.albeza_shop.model;

public class AccountInfo {
    private double out_amount;
    private long create_time;
    private String settle_status1;
    private int id;
    private String settlement_method;
    private String pay_method;
    private String settle_type;
    private String trans_date;
    /**
     * Defaults to 0, not 1, so an entry whose flag was never set fails any check for 1.
     */
    private int flag;
    /**
     * money and out_amount are separate doubles; nothing here derives one from the other.
     */
    private double money;

    /**
     * 数据类型 1表示日期类型
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    /** 提现金额*/
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * 成功提现
     */
    public double getOut_amount() {
        return out_amount;
    }

    public void setOut_amount(double out_amount) {
        this.out_amount = out_amount;
    }


    public String getSettle_type() {
        return settle_type;
    }

    public void setSettle_type(String settle_type) {
        this.settle_type = settle_type;
    }

    /**
     * super() only reaches Object, so a new instance keeps every field at its default.
     */
    public AccountInfo() {
        super();
    }

    /**
     * 提交时间
     */
    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getSettle_status1() {
        return settle_status1;
    }

    public void setSettle_status1(String settle_status1) {
        this.settle_status1 = settle_status1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 结算方式
     */
    public String getSettlement_method() {
        return settlement_method;
    }

    public void setSettlement_method(String settlement_method) {
        this.settlement_method = settlement_method;
    }

    /**
     * 支付方式
     */
    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

}
