/*
 * Holds a response header whose succeed flag is a String, so callers compare its text; errMsg is a
 * String as well.
 */
package com.albeza.albeza_shop.model;

public class HeadInfo {
    private String errMsg;
    private String succeed;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getSucceed() {
        return succeed;
    }

    public void setSucceed(String succeed) {
        this.succeed = succeed;
    }

}
