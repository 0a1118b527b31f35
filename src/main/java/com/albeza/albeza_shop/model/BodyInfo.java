/*
 * Gathers into one flat, read-only class the fields of several different answer bodies: address
 * parts, a merchant and terminal pair, coupon amounts and times, and a page of RecordInfo items
 * with first and last flags. A field that is never written stays null, or false for the two flags,
 * so a caller should read only the group that belongs to the answer it parsed. Every amount and
 * time is a String, so arithmetic or ordering needs parsing first.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class BodyInfo implements Serializable {
    private String groupCode;
    /**
     * flag, provinceFlag, isUpdate and mustValidate are strings rather than booleans, so tests
     * compare text and must allow for null.
     */
    private String flag;
    private String provinceFlag;
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    private String isUpdate;
    private String tip;
    private String explainMsg;
    private String merchantId;
    private String terminalId;
    private String mustValidate;
    private String face_value;
    private String balance;
    private String cash_returned;
    private String coupon_explain;
    private String start_time;
    private String end_time;
    private String activity_name;
    /** paged answers (spillOver/cashReturnedRecords) */
    private boolean lastPage;
    /**
     * Both flags default to false when unwritten, which reads the same as a middle page, so a loop
     * that stops on isLastPage needs another exit for that case.
     */
    private boolean firstPage;
    /**
     * getContent hands back the list itself, not a copy, so a caller's edits are seen by every
     * holder of this object; it is null when unwritten.
     */
    private List<RecordInfo> content;

    public String getGroupCode() {
        return groupCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getProvinceFlag() {
        return provinceFlag;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getTip() {
        return tip;
    }

    public String getExplainMsg() {
        return explainMsg;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getMustValidate() {
        return mustValidate;
    }

    public String getFace_value() {
        return face_value;
    }

    public String getBalance() {
        return balance;
    }

    public String getCash_returned() {
        return cash_returned;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public List<RecordInfo> getContent() {
        return content;
    }
}
