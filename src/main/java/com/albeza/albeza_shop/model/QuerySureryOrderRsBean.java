/*
 * Holds a result made of a header and a body. The header has a success flag and two text error
 * fields, and the body is a list of flat order records. Each record's getters and setters only
 * read or write their field. Nothing is parsed, checked or derived: amounts, times and statuses
 * stay as text or Object exactly as set, and every reference stays null, id stays 0 and succeed
 * stays false until the matching setter runs.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class QuerySureryOrderRsBean {

    private HeaderBean header;
    /**
     * Holds records in the order the list gives them. A null list, meaning never set, is distinct
     * from an empty list, meaning no records.
     */
    private List<BodyBean> body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean; callers
     * iterating it should check for null first.
     */
    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * Here error and errMsg are typed String, unlike the Object-typed header in PopUpAlertRsBean,
     * so no cast is needed to read them as text.
     */
    public static class HeaderBean {

        private String error;
        private String errMsg;
        private boolean succeed;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        /**
         * Returns false both when the result failed and when setSucceed was never called, so a
         * missing flag reads as failure.
         */
        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * One order record. There is no equals or hashCode override, so two records with the same id
     * are distinct objects, and a HashSet will keep both.
     */
    public static class BodyBean {

        /**
         * A primitive int, so a record whose setter never ran reports id 0 rather than null, and
         * that cannot be told apart from a real id of 0.
         */
        private int id;
        /**
         * These number-style fields are text, so leading zeros and non-digit characters survive
         * unchanged, which a numeric type would lose.
         */
        private String order_no;
        private String merchant_no;
        private String trans_order_no;
        private String acq_reference_no;
        private String trans_order_database;
        private String order_service_code;
        private String order_type_code;
        private String template_files_name;
        private String order_remark;
        /**
         * order_status, reply_status, deal_status and trans_status hold raw text codes; no method
         * here checks them against any allowed set.
         */
        private String order_status;
        private String reply_status;
        private String deal_status;
        private String deal_remark;
        private String final_have_look_no;
        private String one_agent_no;
        private String agent_node;
        private String agent_no;
        /**
         * The amount is text, so callers must parse it, for example "12.50" into a decimal type,
         * and handle null or non-numeric values themselves. Comparing two amounts as strings puts
         * "9.00" after "10.00".
         */
        private String trans_amount;
        private String trans_account_no;
        /**
         * trans_time, acq_code, acq_merchant_no and pay_method are typed Object, so they can hold
         * any value type; callers must test the runtime type before casting.
         */
        private Object trans_time;
        private String trans_status;
        private Object acq_code;
        private Object acq_merchant_no;
        private Object pay_method;
        private String urge_num;
        private String have_add_deduct;
        private String agent_deduct_deal_status;
        private String agent_deduct_deal_remark;
        private String agent_issue_deal_status;
        private String agent_issue_deal_remark;
        private String acq_reply_status;
        private String acq_reply_remark;
        /**
         * create_time, last_reply_time, last_update_time and reply_end_time are plain text with no
         * format enforced here. String order matches time order only when every value uses the
         * same fixed-width, largest-unit-first layout.
         */
        private String create_time;
        private String creator;
        private String last_reply_time;
        private String last_update_time;
        /**
         * bak1 and bak2 have no rule attached in this class; whatever is set is returned as is.
         */
        private String bak1;
        private String bak2;
        private String pa_user_no;
        private String user_node;
        /**
         * The *_name fields are separate text values set on their own. Setting a status code does
         * not update its name, so both must be set together to stay consistent.
         */
        private String reply_status_name;
        private String deal_status_name;
        private String trans_status_name;
        private String order_type_code_name;
        private String reply_end_time;

        /**
         * Getters and setters from here down only read or write their field. None of them trims,
         * validates or converts, so whatever is set, including null or empty text, comes back
         * unchanged.
         */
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

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getTrans_order_no() {
            return trans_order_no;
        }

        public void setTrans_order_no(String trans_order_no) {
            this.trans_order_no = trans_order_no;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public void setAcq_reference_no(String acq_reference_no) {
            this.acq_reference_no = acq_reference_no;
        }

        public String getTrans_order_database() {
            return trans_order_database;
        }

        public void setTrans_order_database(String trans_order_database) {
            this.trans_order_database = trans_order_database;
        }

        public String getOrder_service_code() {
            return order_service_code;
        }

        public void setOrder_service_code(String order_service_code) {
            this.order_service_code = order_service_code;
        }

        public String getOrder_type_code() {
            return order_type_code;
        }

        public void setOrder_type_code(String order_type_code) {
            this.order_type_code = order_type_code;
        }

        public String getTemplate_files_name() {
            return template_files_name;
        }

        public void setTemplate_files_name(String template_files_name) {
            this.template_files_name = template_files_name;
        }

        public String getOrder_remark() {
            return order_remark;
        }

        public void setOrder_remark(String order_remark) {
            this.order_remark = order_remark;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getReply_status() {
            return reply_status;
        }

        public void setReply_status(String reply_status) {
            this.reply_status = reply_status;
        }

        public String getDeal_status() {
            return deal_status;
        }

        public void setDeal_status(String deal_status) {
            this.deal_status = deal_status;
        }

        public String getDeal_remark() {
            return deal_remark;
        }

        public void setDeal_remark(String deal_remark) {
            this.deal_remark = deal_remark;
        }

        public String getFinal_have_look_no() {
            return final_have_look_no;
        }

        public void setFinal_have_look_no(String final_have_look_no) {
            this.final_have_look_no = final_have_look_no;
        }

        public String getOne_agent_no() {
            return one_agent_no;
        }

        public void setOne_agent_no(String one_agent_no) {
            this.one_agent_no = one_agent_no;
        }

        public String getAgent_node() {
            return agent_node;
        }

        public void setAgent_node(String agent_node) {
            this.agent_node = agent_node;
        }

        public String getAgent_no() {
            return agent_no;
        }

        public void setAgent_no(String agent_no) {
            this.agent_no = agent_no;
        }

        public String getTrans_amount() {
            return trans_amount;
        }

        public void setTrans_amount(String trans_amount) {
            this.trans_amount = trans_amount;
        }

        public String getTrans_account_no() {
            return trans_account_no;
        }

        public void setTrans_account_no(String trans_account_no) {
            this.trans_account_no = trans_account_no;
        }

        public Object getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(Object trans_time) {
            this.trans_time = trans_time;
        }

        public String getTrans_status() {
            return trans_status;
        }

        public void setTrans_status(String trans_status) {
            this.trans_status = trans_status;
        }

        public Object getAcq_code() {
            return acq_code;
        }

        public void setAcq_code(Object acq_code) {
            this.acq_code = acq_code;
        }

        public Object getAcq_merchant_no() {
            return acq_merchant_no;
        }

        public void setAcq_merchant_no(Object acq_merchant_no) {
            this.acq_merchant_no = acq_merchant_no;
        }

        public Object getPay_method() {
            return pay_method;
        }

        public void setPay_method(Object pay_method) {
            this.pay_method = pay_method;
        }

        public String getUrge_num() {
            return urge_num;
        }

        public void setUrge_num(String urge_num) {
            this.urge_num = urge_num;
        }

        public String getHave_add_deduct() {
            return have_add_deduct;
        }

        public void setHave_add_deduct(String have_add_deduct) {
            this.have_add_deduct = have_add_deduct;
        }

        public Object getAgent_deduct_deal_status() {
            return agent_deduct_deal_status;
        }

        public void setAgent_deduct_deal_status(String agent_deduct_deal_status) {
            this.agent_deduct_deal_status = agent_deduct_deal_status;
        }

        public Object getAgent_deduct_deal_remark() {
            return agent_deduct_deal_remark;
        }

        public void setAgent_deduct_deal_remark(String agent_deduct_deal_remark) {
            this.agent_deduct_deal_remark = agent_deduct_deal_remark;
        }

        public Object getAgent_issue_deal_status() {
            return agent_issue_deal_status;
        }

        public void setAgent_issue_deal_status(String agent_issue_deal_status) {
            this.agent_issue_deal_status = agent_issue_deal_status;
        }

        public Object getAgent_issue_deal_remark() {
            return agent_issue_deal_remark;
        }

        public void setAgent_issue_deal_remark(String agent_issue_deal_remark) {
            this.agent_issue_deal_remark = agent_issue_deal_remark;
        }

        public String getAcq_reply_status() {
            return acq_reply_status;
        }

        public void setAcq_reply_status(String acq_reply_status) {
            this.acq_reply_status = acq_reply_status;
        }

        public Object getAcq_reply_remark() {
            return acq_reply_remark;
        }

        public void setAcq_reply_remark(String acq_reply_remark) {
            this.acq_reply_remark = acq_reply_remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public Object getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getLast_reply_time() {
            return last_reply_time;
        }

        public void setLast_reply_time(String last_reply_time) {
            this.last_reply_time = last_reply_time;
        }

        public String getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(String last_update_time) {
            this.last_update_time = last_update_time;
        }

        public Object getBak1() {
            return bak1;
        }

        public void setBak1(String bak1) {
            this.bak1 = bak1;
        }

        public Object getBak2() {
            return bak2;
        }

        public void setBak2(String bak2) {
            this.bak2 = bak2;
        }

        public Object getPa_user_no() {
            return pa_user_no;
        }

        public void setPa_user_no(String pa_user_no) {
            this.pa_user_no = pa_user_no;
        }

        public Object getUser_node() {
            return user_node;
        }

        public void setUser_node(String user_node) {
            this.user_node = user_node;
        }

        public String getReply_status_name() {
            return reply_status_name;
        }

        public void setReply_status_name(String reply_status_name) {
            this.reply_status_name = reply_status_name;
        }

        public String getDeal_status_name() {
            return deal_status_name;
        }

        public void setDeal_status_name(String deal_status_name) {
            this.deal_status_name = deal_status_name;
        }

        public String getTrans_status_name() {
            return trans_status_name;
        }

        public void setTrans_status_name(String trans_status_name) {
            this.trans_status_name = trans_status_name;
        }

        public String getOrder_type_code_name() {
            return order_type_code_name;
        }

        public void setOrder_type_code_name(String order_type_code_name) {
            this.order_type_code_name = order_type_code_name;
        }

        /**
         * Like the other time fields, this is plain text; no method compares it to the current
         * time, so any check against it belongs to the caller.
         */
        public String getReply_end_time() {
            return reply_end_time;
        }

        public void setReply_end_time(String reply_end_time) {
            this.reply_end_time = reply_end_time;
        }
    }
}
