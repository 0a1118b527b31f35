/*
 * Describes one profit entry as strings: transaction date, mobile, profit, transaction amount and
 * two status fields.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SuperProfitInfo implements Serializable {
    private String transDate;
    private String dateStr;
    private String mobile;
    private String profit;
    private String transAmount;
    private String isProfit;
    private String shareStatus;

    public String getTransDate() {
        return transDate;
    }

    public String getDateStr() {
        return dateStr;
    }

    /**
     * dateStr is the only settable field, so a caller can attach its own date text beside the
     * read-only transDate.
     */
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfit() {
        return profit;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getIsProfit() {
        return isProfit;
    }

    public String getShareStatus() {
        return shareStatus;
    }
}
