/*
 * Pairs a status string with one LFBankCardItem held in num_item; both are read-only.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class LFBankCardResult implements Serializable {
    private String status;
    private LFBankCardItem num_item;

    public String getStatus() {
        return status;
    }

    public LFBankCardItem getNum_item() {
        return num_item;
    }
}
