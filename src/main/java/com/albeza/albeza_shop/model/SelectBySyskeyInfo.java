/*
 * Carries a set of search filters for a record query as plain strings, one per criterion,
 * including paired start and end bounds for transaction time and reply deadline. Every accessor
 * reads or writes its one field without checks, so an unset filter stays null and range bounds are
 * never compared against each other. toString joins every field into a single readable line,
 * showing all filters at once.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SelectBySyskeyInfo implements Serializable {
    /**
     * agent_name : 代理商
     * acq_merchant_no : 商户编号
     * order_no : 商户订单号
     * trans_account_no : 交易卡号
     * order_type_code : 查单类型
     * order_service_code : 差错原因
     * reply_status : 回复状态
     * agent_issue_deal_status : 代理商处理状态
     * pay_method : 支付方式
     * trans_status : 交易状态
     * create_time_start : 交易开始时间
     * create_time_end : 交易结束时间
     * reply_end_time_start : 回复截止开始时间
     * reply_end_time_end : 回复截止结束时间
     */

    private String agent_name;
    private String acq_merchant_no;
    private String order_no;
    /**
     * Not listed in the field description above, and neither are flag and agent_node. All three
     * are still ordinary String filters and appear in toString.
     */
    private String acq_reference_no;
    private String trans_account_no;
    private String order_type_code;
    private String order_service_code;
    private String reply_status;
    private String agent_issue_deal_status;
    /**
     * Stored as a String, not a boolean or int; setFlag accepts any value, including null.
     */
    private String flag;
    /**
     * pay_method and trans_status are held as free text; the class does not restrict them to a
     * fixed set of codes.
     */
    private String pay_method;
    private String trans_status;
    /**
     * Time bounds are held as String with no parsing, so their format is whatever the caller
     * supplies, and nothing here checks that a start precedes its end.
     */
    private String create_time_start;
    private String create_time_end;
    private String reply_end_time_start;
    private String reply_end_time_end;
    private String agent_node;

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAcq_merchant_no() {
        return acq_merchant_no;
    }

    public void setAcq_merchant_no(String acq_merchant_no) {
        this.acq_merchant_no = acq_merchant_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAcq_reference_no() {
        return acq_reference_no;
    }

    public void setAcq_reference_no(String acq_reference_no) {
        this.acq_reference_no = acq_reference_no;
    }

    public String getTrans_account_no() {
        return trans_account_no;
    }

    public void setTrans_account_no(String trans_account_no) {
        this.trans_account_no = trans_account_no;
    }

    public String getOrder_type_code() {
        return order_type_code;
    }

    public void setOrder_type_code(String order_type_code) {
        this.order_type_code = order_type_code;
    }

    public String getOrder_service_code() {
        return order_service_code;
    }

    public void setOrder_service_code(String order_service_code) {
        this.order_service_code = order_service_code;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    public String getAgent_issue_deal_status() {
        return agent_issue_deal_status;
    }

    public void setAgent_issue_deal_status(String agent_issue_deal_status) {
        this.agent_issue_deal_status = agent_issue_deal_status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getTrans_status() {
        return trans_status;
    }

    public void setTrans_status(String trans_status) {
        this.trans_status = trans_status;
    }

    public String getCreate_time_start() {
        return create_time_start;
    }

    public void setCreate_time_start(String create_time_start) {
        this.create_time_start = create_time_start;
    }

    public String getCreate_time_end() {
        return create_time_end;
    }

    public void setCreate_time_end(String create_time_end) {
        this.create_time_end = create_time_end;
    }

    public String getReply_end_time_start() {
        return reply_end_time_start;
    }

    public void setReply_end_time_start(String reply_end_time_start) {
        this.reply_end_time_start = reply_end_time_start;
    }

    public String getReply_end_time_end() {
        return reply_end_time_end;
    }

    public void setReply_end_time_end(String reply_end_time_end) {
        this.reply_end_time_end = reply_end_time_end;
    }

    public String getAgent_node() {
        return agent_node;
    }

    public void setAgent_node(String agent_node) {
        this.agent_node = agent_node;
    }

    /**
     * Overrides Object.toString so that logging this object, or concatenating it into a string,
     * shows field values instead of the class name and hash code.
     */
    @Override
    public String toString() {
        // Concatenates all 17 fields in declaration order as name='value' pairs. A null field
        // prints inside the quotes as null, e.g. agent_name='null' when agent_name was never set.
        // A new field shows up here only if it is added to this expression by hand.
        return "SelectBySyskeyInfo{" +
                "agent_name='" + agent_name + '\'' +
                ", acq_merchant_no='" + acq_merchant_no + '\'' +
                ", order_no='" + order_no + '\'' +
                ", acq_reference_no='" + acq_reference_no + '\'' +
                ", trans_account_no='" + trans_account_no + '\'' +
                ", order_type_code='" + order_type_code + '\'' +
                ", order_service_code='" + order_service_code + '\'' +
                ", reply_status='" + reply_status + '\'' +
                ", agent_issue_deal_status='" + agent_issue_deal_status + '\'' +
                ", flag='" + flag + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", trans_status='" + trans_status + '\'' +
                ", create_time_start='" + create_time_start + '\'' +
                ", create_time_end='" + create_time_end + '\'' +
                ", reply_end_time_start='" + reply_end_time_start + '\'' +
                ", reply_end_time_end='" + reply_end_time_end + '\'' +
                ", agent_node='" + agent_node + '\'' +
                '}';
    }
}
