/*
 * Pairs a value and a display name with an int resource id and a selection flag, and is
 * Serializable so instances can be handed on as serialized objects.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class AcqMerTypeEntity implements Serializable {
    private String sys_value;
    private String sys_name;

    private int resId;

    /**
     * The accessors are isSelected and setSelected, so bean-style tools see a property named
     * selected.
     */
    private boolean isSelected;

    /**
     * Leaves both strings null, resId 0 and isSelected false.
     */
    public  AcqMerTypeEntity (){

    }

    public AcqMerTypeEntity(String sys_value, String sys_name, int resId, boolean isSelected) {
        this.sys_value = sys_value;
        this.sys_name = sys_name;
        this.resId = resId;
        this.isSelected = isSelected;
    }

    public String getSys_value() {
        return sys_value;
    }

    public void setSys_value(String sys_value) {
        this.sys_value = sys_value;
    }

    public String getSys_name() {
        return sys_name;
    }

    public void setSys_name(String sys_name) {
        this.sys_name = sys_name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
