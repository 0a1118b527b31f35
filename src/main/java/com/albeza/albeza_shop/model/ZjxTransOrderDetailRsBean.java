/*
 * Models a two-part response for one order's details: a header with a success flag and error
 * fields, and a body with the order, product, amount and time values. The parts are static nested
 * classes, so they can be created without an outer object, and all three types are Serializable so
 * the full tree can go through Java serialization. Nothing is computed; values are stored and
 * returned as set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ZjxTransOrderDetailRsBean implements Serializable{
    /**
     * Both parts start null, so code reading a new or partly filled object must check getBody and
     * getHeader before use.
     */
    private BodyBean body;
    private HeaderBean header;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    /**
     * Must stay Serializable itself, because serializing the outer object also writes this nested
     * object and would fail with NotSerializableException otherwise.
     */
    public static class BodyBean implements Serializable{
        private String proName;
        private String n_amt;
        private String prod_no;
        private String create_time;
        private String n_prm;
        private String phone;

        /**
         * This accessor appears before the bx_order_no declaration below, which is valid in Java
         * because fields may be referenced anywhere in the class body regardless of declaration
         * order.
         */
        public String getBx_order_no() {
            return bx_order_no;
        }

        public void setBx_order_no(String bx_order_no) {
            this.bx_order_no = bx_order_no;
        }

        private String order_no;
        /**
         * id, t0Time and t1Time are the only int fields, so a new body holds 0 for them and null
         * for every String field. A 0 here cannot be told apart from an id that was never set.
         */
        private int id;
        private String bx_order_no;
        private String third_order_no;
        private int t0Time;
        private String n_fee;
        private String t_time;
        private String bx_unit_zh;
        private String prod_detail;
        private String sys_source;
        private String bx_unit;
        private String bx_type;
        private String t_end_time;
        private String result_msg;
        private String one_agent_no;
        private String t_begin_time;
        private int t1Time;
        private String merchant_no;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getThird_order_no() {
            return third_order_no;
        }

        public void setThird_order_no(String third_order_no) {
            this.third_order_no = third_order_no;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getOne_agent_no() {
            return one_agent_no;
        }

        public void setOne_agent_no(String one_agent_no) {
            this.one_agent_no = one_agent_no;
        }

        public String getBx_unit() {
            return bx_unit;
        }

        public void setBx_unit(String bx_unit) {
            this.bx_unit = bx_unit;
        }

        public String getProd_no() {
            return prod_no;
        }

        public void setProd_no(String prod_no) {
            this.prod_no = prod_no;
        }

        public String getProd_detail() {
            return prod_detail;
        }

        public void setProd_detail(String prod_detail) {
            this.prod_detail = prod_detail;
        }

        /**
         * Amount values such as n_amt, n_prm and n_fee are kept as Strings with no parsing or
         * rounding, so callers must convert them before doing any arithmetic.
         */
        public String getN_amt() {
            return n_amt;
        }

        public void setN_amt(String n_amt) {
            this.n_amt = n_amt;
        }

        public String getN_prm() {
            return n_prm;
        }

        public void setN_prm(String n_prm) {
            this.n_prm = n_prm;
        }

        public String getN_fee() {
            return n_fee;
        }

        public void setN_fee(String n_fee) {
            this.n_fee = n_fee;
        }

        public String getBx_type() {
            return bx_type;
        }

        public void setBx_type(String bx_type) {
            this.bx_type = bx_type;
        }

        public String getResult_msg() {
            return result_msg;
        }

        public void setResult_msg(String result_msg) {
            this.result_msg = result_msg;
        }

        public String getSys_source() {
            return sys_source;
        }

        public void setSys_source(String sys_source) {
            this.sys_source = sys_source;
        }

        public String getT_time() {
            return t_time;
        }

        public void setT_time(String t_time) {
            this.t_time = t_time;
        }

        public String getT_begin_time() {
            return t_begin_time;
        }

        public void setT_begin_time(String t_begin_time) {
            this.t_begin_time = t_begin_time;
        }

        public String getT_end_time() {
            return t_end_time;
        }

        public void setT_end_time(String t_end_time) {
            this.t_end_time = t_end_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns the raw int with no unit conversion; t0Time and t1Time are stored independently
         * and neither is derived from the time String fields.
         */
        public int getT0Time() {
            return t0Time;
        }

        public void setT0Time(int t0Time) {
            this.t0Time = t0Time;
        }

        public int getT1Time() {
            return t1Time;
        }

        public void setT1Time(int t1Time) {
            this.t1Time = t1Time;
        }

        public String getBx_unit_zh() {
            return bx_unit_zh;
        }

        public void setBx_unit_zh(String bx_unit_zh) {
            this.bx_unit_zh = bx_unit_zh;
        }
    }

    /**
     * Carries the outcome of the request. succeed is a primitive boolean and errMsg and error are
     * independent Strings, so none of these values is kept in sync with the others.
     */
    public static class HeaderBean implements Serializable{
        private String errMsg;
        private String error;
        private boolean succeed;

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        /**
         * A fresh header reports false because the primitive defaults to false, so a header whose
         * flag was never set reads the same as a failed request.
         */
        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }
}
