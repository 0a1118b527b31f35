/*
 * Holds one order: order number, mobile number and amount as strings, and create_time as a long
 * that is 0 when unwritten.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class MyOrder implements Serializable {
    private String order_no;
    private long create_time;
    private String mobile_no;
    private String trans_amount;

    public String getOrder_no() {
        return order_no;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getTrans_amount() {
        return trans_amount;
    }
}
