/*
 * Holds a product's name, image and price as three read-only strings, the same fields as GoodsInfo
 * without its amount.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GoodsManage implements Serializable {
    private String name;
    private String goods_img;
    private String shop_price;

    public String getName() {
        return name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getShop_price() {
        return shop_price;
    }
}
