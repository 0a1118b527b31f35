/*
 * Pairs a machine's hardware number with an image URL, set through the two-argument constructor or
 * the setters; the empty constructor leaves both null.
 */
package com.albeza.albeza_shop.model;

/**
 *    已经绑定的机具信息
 */
public class BindingMachine {

    private String machineNumber;  // 硬件编号
    private String url ;           // 图片
    public BindingMachine() {
    }

    public BindingMachine(String machineNumber, String url) {
        this.machineNumber = machineNumber;
        this.url = url;
    }

    public String getMachineNumber() {
        return machineNumber;
    }

    public void setMachineNumber(String machineNumber) {
        this.machineNumber = machineNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
