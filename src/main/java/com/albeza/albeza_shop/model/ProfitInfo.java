/*
 * Holds one profit record as three plain properties, an amount as a double and two text fields,
 * and implements Serializable so instances can go through Java object serialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ProfitInfo implements Serializable {
    /**
     * A double, so decimal amounts such as 0.1 are stored only approximately, and sums can drift
     * by tiny fractions.
     */
    private double merchant_profit;
    private String create_time;
    private  String profit_source;

    public double getMerchant_profit() {
        return merchant_profit;
    }

    public void setMerchant_profit(double merchant_profit) {
        this.merchant_profit = merchant_profit;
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
}
