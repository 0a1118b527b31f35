/*
 * Carries one merchant's status, title, name, phone and creation time as strings. Only status and
 * title have setters, so those two are the values a caller can change after the object is built.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SuperMerInfo implements Serializable {
    private String merStatus;
    private String title;
    private String merchantName;
    private String phone;
    private String createTime;

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreateTime() {
        return createTime;
    }
}
