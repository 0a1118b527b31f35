/*
 * Holds a row with id, order_no, sys_key, sys_value and remark as read-only values. resID is the
 * only settable field and stays 0 until setResID writes it.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class FinanceInfo implements Serializable {
    private int id;
    private int order_no;
    private String sys_key;
    private String sys_value;
    private String remark;
    private int resID;

    public int getId() {
        return id;
    }

    public int getOrder_no() {
        return order_no;
    }

    public String getSys_key() {
        return sys_key;
    }

    public String getSys_value() {
        return sys_value;
    }

    public String getRemark() {
        return remark;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }
}
