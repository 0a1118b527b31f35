/*
 * Holds a merchant type as a display name and MCC code plus a list of InduType name and value
 * pairs. The list field mccType is reached only through getInduType and setSysValue, so under
 * JavaBeans naming these show up as the properties induType and sysValue, not mccType. InduType is
 * an inner class that is not static, so each entry needs an enclosing MerType to be created.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

// 钱包行业和商汇宝展示的商户类型都是这个Model
public class MerType implements Serializable {
    private String sysName;//类型的名称
    private String mcc;//类型的MCC
    /**
     * Null until setSysValue is called; the given list is stored without being copied.
     */
    private List<InduType> mccType;

    public MerType() {
    }

    public MerType(String sysName, String mcc) {
        this.sysName = sysName;
        this.mcc = mcc;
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

    public List<InduType> getInduType() {
        return mccType;
    }

    /**
     * Despite its name, this setter replaces the mccType list read by getInduType.
     */
    public void setSysValue(List<InduType> mccType) {
        this.mccType = mccType;
    }

    /**
     * A separate type from MerNewType.InduType and holds only a name and a value, with no mcc or
     * industryName.
     */
    public class InduType {
        private String sys_name;
        private String sys_value;

        public InduType() {
        }

        public InduType(String sys_name, String sys_value) {
            this.sys_name = sys_name;
            this.sys_value = sys_value;
        }

        /**
         * Lower-case accessor names, so JavaBeans introspection sees the properties sys_name and
         * sys_value.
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

    }
}
