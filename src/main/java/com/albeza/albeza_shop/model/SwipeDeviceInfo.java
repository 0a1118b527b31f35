/*
 * Read-only device record made of the type_name, SN and bp_name strings; the getters keep these
 * field names as they stand.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SwipeDeviceInfo implements Serializable {
    private String type_name;
    private String SN;
    private String bp_name;

    public String getType_name() {
        return type_name;
    }

    public String getSN() {
        return SN;
    }

    public String getBp_name() {
        return bp_name;
    }
}
