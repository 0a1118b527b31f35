/*
 * Describes a merchant industry category: its MCC code, a display name, a merchant-type code and a
 * list of sub-industries held as InduType entries. The two-argument constructor fills in only mcc
 * and industryName, leaving everything else null. InduType is an inner class that is not static,
 * so each entry belongs to an enclosing MerNewType and is created with outer.new InduType().
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class MerNewType implements Serializable {
    private String mcc;//类型的MCC
    private String sysName;//类型的名称
    private String merType;//商户类型，1个人，2个体工商户，3企业

    private String industryName;

    /**
     * Null until setSubIndustryMccList is called; the given list is stored as it is, not copied,
     * so later changes to it show through here.
     */
    private List<MerNewType.InduType> subIndustryMccList;

    public MerNewType() {
    }

    /**
     * Sets only mcc and industryName; sysName, merType and subIndustryMccList stay null.
     */
    public MerNewType(String mcc, String industryName) {
        this.mcc = mcc;
        this.industryName = industryName;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getMerType() {
        return merType;
    }

    public void setMerType(String merType) {
        this.merType = merType;
    }

    public String getIndustryName() {
        return industryName;
    }

    /**
     * Not static, so it cannot be instantiated without an existing MerNewType, for example
     * parent.new InduType("name", "value").
     */
    public class InduType {
        private String sys_name;
        private String sys_value;
        private String mcc;
        private String industryName;

        public InduType() {
        }

        /**
         * Fills name and value only; mcc and industryName on the entry stay null.
         */
        public InduType(String sys_name, String sys_value) {
            this.sys_name = sys_name;
            this.sys_value = sys_value;
        }

        /**
         * getsys_name and getSys_name, and the matching pairs for sys_value, read and write the
         * same two fields, so a value set through one spelling is visible through the other.
         */
        public String getsys_name() {
            return sys_name;
        }

        public void setsys_name(String sys_name) {
            this.sys_name = sys_name;
        }

        public String getsys_value() {
            return sys_value;
        }

        public void setsys_value(String sys_value) {
            this.sys_value = sys_value;
        }

        public String getSys_name() {
            return sys_name;
        }

        public void setSys_name(String sys_name) {
            this.sys_name = sys_name;
        }

        public String getSys_value() {
            return sys_value;
        }

        public void setSys_value(String sys_value) {
            this.sys_value = sys_value;
        }

        public String getIndustryName() {
            return industryName;
        }

        public void setIndustryName(String industryName) {
            this.industryName = industryName;
        }

        public String getMcc() {
            return mcc;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }
    }

    /**
     * Sits after the inner class but belongs to the outer MerNewType and sets the same
     * industryName field as the constructor.
     */
    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }


    public List<InduType> getSubIndustryMccList() {
        return subIndustryMccList;
    }

    public void setSubIndustryMccList(List<InduType> subIndustryMccList) {
        this.subIndustryMccList = subIndustryMccList;
    }
}
