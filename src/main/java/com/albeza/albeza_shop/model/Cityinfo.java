/*
 * Pairs an id with a city name; getPickerViewText is the only way to read the name set by
 * setCity_name.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class Cityinfo implements Serializable {
    private String id;
    private String city_name;

    public String getPickerViewText() {
        return city_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
