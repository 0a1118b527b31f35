/*
 * Holds one credit card's reminder settings and orders cards by warn_status alone through
 * compareTo, so sorting a list puts cards with reminders on first. Nothing here checks the format
 * of the repayment and reminder dates, which are strings. warn_switch, a string, and warn_status,
 * a boolean, are separate fields that nothing here keeps in step.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CreditCardInfo implements Comparable<CreditCardInfo>, Serializable {
    private int id;
    private String merchant_no;
    private String bank_name;
    private String bank_code;
    /**
     * Held as text, so any leading zeros are kept.
     */
    private String account_no;
    private String repayment_date;
    private String warn_day;
    private String remove_warn_date;
    private String warn_switch;
    private String mobile;
    private String effective_date; //有效期

    /***
     * 开启提醒的排在前面
     */
    @Override
    public int compareTo(CreditCardInfo other) {
        // Equal flags give 0, and List.sort is stable, so each group keeps its order: A off, B on,
        // C on sorts to B, C, A.
        if ((isWarn_status()) && (other.isWarn_status())) {
            return 0;
        } else if ((isWarn_status()) && (!other.isWarn_status())) {
            return -1;
        } else if ((!isWarn_status()) && (other.isWarn_status())) {
            return 1;
        } else {
            // Two cards with different ids still compare as 0 here, so a TreeSet built on this
            // ordering keeps one card per flag value.
            return 0;
        }
    }

    /**
     * Declared after compareTo but read by it through isWarn_status; it defaults to false, so a
     * card never set sorts after every card set on.
     */
    private boolean warn_status;//是否开启

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMerchant_no() {
        return merchant_no;
    }

    public void setMerchant_no(String merchant_no) {
        this.merchant_no = merchant_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public void setRepayment_date(String repayment_date) {
        this.repayment_date = repayment_date;
    }

    public String getWarn_day() {
        return warn_day;
    }

    public void setWarn_day(String warn_day) {
        this.warn_day = warn_day;
    }

    public String getRemove_warn_date() {
        return remove_warn_date;
    }

    public void setRemove_warn_date(String remove_warn_date) {
        this.remove_warn_date = remove_warn_date;
    }

    public String getWarn_switch() {
        return warn_switch;
    }

    public void setWarn_switch(String warn_switch) {
        this.warn_switch = warn_switch;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public void setEffective_date(String effective_date) {
        this.effective_date = effective_date;
    }

    public boolean isWarn_status() {
        return warn_status;
    }

    public void setWarn_status(boolean warn_status) {
        this.warn_status = warn_status;
    }

    /**
     * 手机号
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
