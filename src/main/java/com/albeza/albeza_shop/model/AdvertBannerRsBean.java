/*
 * Gson model of a banner answer: a status flag, the data as a raw string and a message.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class AdvertBannerRsBean implements Serializable {
    private boolean status;
    private String data;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
