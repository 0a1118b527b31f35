/*
 * Read-only shop record of a numeric id plus name, keeper, phone and address strings. Because id
 * is an int, an unfilled object reports 0 rather than null.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class TradeShop implements Serializable {
    private int id;
    private String shop_name;
    private String shopkeeper;
    private String phone;
    private String shop_address;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShopkeeper() {
        return shopkeeper;
    }

    public String getPhone() {
        return phone;
    }

    public String getShop_address() {
        return shop_address;
    }
}
