/*
 * Holds five read-only strings: type, bizType, merchantNo, orderNo and link; with no setters or
 * constructor, each stays null unless written by reflection or deserialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class JPush implements Serializable {
    private String type;
    private String bizType;
    private String merchantNo;
    private String orderNo;
    private String link;

    public String getType() {
        return type;
    }

    public String getBizType() {
        return bizType;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLink() {
        return link;
    }
}
