/*
 * Holds one read-only record of four strings; with no setters or constructor, each stays null
 * unless written by reflection or deserialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ApplyRecordInfo implements Serializable {
    private String hp_name;
    private String status;
    private String remark;
    private String create_time;

    public String getHp_name() {
        return hp_name;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreate_time() {
        return create_time;
    }
}
