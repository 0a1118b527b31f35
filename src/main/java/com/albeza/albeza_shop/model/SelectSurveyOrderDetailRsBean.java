/*
 * Carries the result of one order-detail lookup as a tree of plain serializable beans: a header
 * with a success flag and two loosely typed error values, and a body with the order record, an
 * optional reply record, a reply count and two button flags. The order record and the reply record
 * each keep their own list of name-and-url picture entries, and both lists use the same entry
 * type. Every method reads or writes exactly one field, with no validation, copying, conversion or
 * derived values. No call order is required, and unset fields keep Java defaults: null for
 * references, 0 for numbers and false for booleans.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * The root object has only two parts, and nothing links them. A body can be set while succeed is
 * false, and the body can stay null while succeed is true. No serialVersionUID is declared, so the
 * JVM computes one from the class shape, and adding, removing or retyping a field makes earlier
 * serialized forms incompatible.
 */
public class SelectSurveyOrderDetailRsBean implements Serializable {

    /**
     * Null until setHeader is called. Readers that go straight to getHeader().isSucceed() throw a
     * NullPointerException on a fresh instance.
     */
    private HeaderBean header;
    /**
     * Also null until set. The body getter hands back the same nested object, so changes made
     * through it alter this instance.
     */
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * A static nested class, so it can be created and serialized without an outer instance. It
     * must keep implementing Serializable, or serializing the root object fails with
     * NotSerializableException whenever a header is present.
     */
    public static class HeaderBean implements Serializable {

        /**
         * Typed as Object, so any value can be stored and it comes back unchanged. Callers must
         * test its runtime type before casting, and for Java serialization the stored object must
         * itself be serializable.
         */
        private Object error;
        /**
         * Also Object, independent of error. Both, either or neither may be set, and nothing here
         * requires an error value when succeed is false.
         */
        private Object errMsg;
        /**
         * A primitive defaulting to false, so a header that was created but never filled reads as
         * a failure rather than as unknown.
         */
        private boolean succeed;

        public Object getError() {
            return error;
        }

        public void setError(Object error) {
            this.error = error;
        }

        public Object getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(Object errMsg) {
            this.errMsg = errMsg;
        }

        /**
         * Uses the boolean is prefix, so JavaBeans introspection exposes a property named succeed.
         * Renaming it to getSucceed would still work for boolean in that convention, but
         * isSucceed2 would produce a different property.
         */
        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * Groups the order record, the reply record and the user-interface flags. Like HeaderBean, it
     * is static and serializable so the root object can be serialized whole.
     */
    public static class BodyBean implements Serializable {

        /**
         * Null until set. Holds the flat order record described by SurveyOrderDetailBean below.
         */
        private SurveyOrderDetailBean surveyOrderDetail;
        /**
         * A primitive int defaulting to 0. Nothing ties it to replyDetail: a count of 3 with a
         * null replyDetail, or a count of 0 with a reply present, are both storable.
         */
        private int reply_record_count;
        /**
         * The single reply record, which is null when unset. This is a single object, not a list,
         * so only one reply fits here whatever reply_record_count says.
         */
        private ReplyDetailBean replyDetail;
        /**
         * Independent of showUpdateReplyButton. Both default to false, and no rule here stops both
         * from being true or both false at once.
         */
        private boolean showInsertReplyButton;
        /**
         * Set only through its setter. No logic here derives it from reply_status, replyDetail or
         * the count.
         */
        private boolean showUpdateReplyButton;

        /**
         * Under JavaBeans decapitalization, getReply_record_count yields the property name
         * reply_record_count: the first letter R is lowered because the second character is not
         * upper case. Renaming the method changes that property name.
         */
        public int getReply_record_count() {
            return reply_record_count;
        }

        public void setReply_record_count(int reply_record_count) {
            this.reply_record_count = reply_record_count;
        }

        public SurveyOrderDetailBean getSurveyOrderDetail() {
            return surveyOrderDetail;
        }

        public void setSurveyOrderDetail(SurveyOrderDetailBean surveyOrderDetail) {
            this.surveyOrderDetail = surveyOrderDetail;
        }

        public ReplyDetailBean getReplyDetail() {
            return replyDetail;
        }

        public void setReplyDetail(ReplyDetailBean replyDetail) {
            this.replyDetail = replyDetail;
        }

        public boolean isShowInsertReplyButton() {
            return showInsertReplyButton;
        }

        public void setShowInsertReplyButton(boolean showInsertReplyButton) {
            this.showInsertReplyButton = showInsertReplyButton;
        }

        public boolean isShowUpdateReplyButton() {
            return showUpdateReplyButton;
        }

        public void setShowUpdateReplyButton(boolean showUpdateReplyButton) {
            this.showUpdateReplyButton = showUpdateReplyButton;
        }

        /**
         * A flat record of order, merchant, transaction, agent and status values. Its types are
         * mixed: most values are String, id and urge_num are int, trans_time and last_update_time
         * are long, and several values are plain Object. Nested inside BodyBean and serializable
         * for the same reason as its parent.
         */
        public static class SurveyOrderDetailBean implements Serializable {
            /**
             * id :                         主键
             * order_no :                   调单订单号
             * merchant_no :                特约商户号
             * trans_order_no :             交易订单号
             * acq_reference_no :           交易参考号
             * order_service_code :         调单服务编码
             * order_type_code :            调单问题类型编码
             * order_remark :               调单描述
             * order_status :               调单状态
             * reply_status :               回复状态
             * deal_status :                处理状态
             * deal_remark :                处理备注
             * final_have_look_no :         系统原始单号
             * one_agent_no :               一级代理商编号
             * agent_no :                   直属代理商编号
             * trans_amount :               交易金额（元）
             * trans_account_no :           交易帐号（卡号）
             * trans_time :                 交易时间
             * trans_status :               交易状态
             * acq_code :                   对应收单类型编码
             * pay_method :                 支付渠道
             * urge_num :                   催单次数
             * have_add_deduct :            是否有返现扣减 00没有，01是
             * agent_deduct_deal_status :   代理商处理扣减状态
             * agent_deduct_deal_remark :   代理商扣减处理备注
             * agent_issue_deal_status :    代理商处理状态
             * agent_issue_deal_remark :    代理商处理备注
             * acq_reply_status :           收单机构回复状态
             * acq_reply_remark :           收单机构回复内容
             * last_reply_time :            最后回复时间
             * pa_user_no :                 受理员编号
             * user_node :                  受理员组织节点
             * amount :                     金额小写
             * reply_status_name :          回复状态名称
             * deal_status_name :           处理状态名称
             * trans_status_name :          交易状态名称
             * pay_method_name :            交易方式名称
             * order_type_code_name :       调单类型名称
             * order_service_code_name :    调单服务名称
             * template_files_name :        厂商通知模板名称
             */

            private int id;
            /**
             * ReplyDetailBean has its own order_no. Nothing here checks that the two values match,
             * so code that joins the order and the reply must compare them itself.
             */
            private String order_no;
            private String merchant_no;
            private String trans_order_no;
            private String acq_reference_no;
            /**
             * Not described in the list above. It is kept as an opaque String and only passed
             * through by its accessors.
             */
            private String trans_order_database;
            private String order_service_code;
            private String order_type_code;
            private String template_files_name;
            private String order_remark;
            private String order_status;
            private String reply_status;
            private String deal_status;
            private String deal_remark;
            private String final_have_look_no;
            private String one_agent_no;
            private String agent_node;
            private String agent_no;
            /**
             * Kept as text, not as a number. A value such as "12.50" comes back exactly as stored,
             * with no rounding, and any arithmetic requires parsing it first, which can fail on
             * malformed text.
             */
            private String trans_amount;
            private String trans_account_no;
            /**
             * A primitive long, so an absent value reads as 0 and cannot be told apart from a real
             * 0. Later time fields here are String or Object and read as null when absent.
             */
            private long trans_time;
            private String trans_status;
            /**
             * acq_code and acq_merchant_no are Object, so whatever the filler stored comes back
             * uncast. A String, a number or null are all possible, and callers must check before
             * casting.
             */
            private Object acq_code;
            private Object acq_merchant_no;
            private String pay_method;
            /**
             * A primitive int defaulting to 0. Nothing here increments it; it changes only through
             * setUrge_num.
             */
            private int urge_num;
            /**
             * Compared as text. "01" and "1" are different values here, so string equality against
             * the exact code is needed rather than numeric comparison.
             */
            private String have_add_deduct;
            /**
             * The four agent deduct and issue fields are typed Object, unlike the String
             * deal_status and deal_remark above. Their runtime type depends on whatever sets them.
             */
            private Object agent_deduct_deal_status;
            private Object agent_deduct_deal_remark;
            private Object agent_issue_deal_status;
            private Object agent_issue_deal_remark;
            private String acq_reply_status;
            private Object acq_reply_remark;
            private Object creator;
            private Object last_reply_time;
            /**
             * A long here but a String in ReplyDetailBean. Code that reads last_update_time from
             * both beans must handle two different types.
             */
            private long last_update_time;
            private Object bak1;
            private Object bak2;
            private String pa_user_no;
            private String user_node;
            /**
             * A separate String from trans_amount. Neither is computed from the other, so they can
             * disagree and each must be set on its own.
             */
            private String amount;
            /**
             * The *_name fields sit beside their codes but are not linked to them. Calling
             * setReply_status does not update reply_status_name, so both must be set together to
             * stay consistent.
             */
            private String reply_status_name;
            private String deal_status_name;
            private String trans_status_name;
            private String pay_method_name;
            private String order_type_code_name;
            private String order_service_code_name;
            private String agent_name;
            /**
             * Text here, while ReplyDetailBean types its create_time as Object and trans_time
             * above is a long. The same notion of time therefore reads differently across these
             * beans.
             */
            private String create_time;
            private String reply_end_time;
            /**
             * May be null or empty, and the two cases stay distinct because nothing substitutes an
             * empty list. Iterating it without a null check throws when it was never set.
             */
            private List<PicsListBean> picsList;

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

            /**
             * Returns the raw long. An unset record returns 0 rather than null.
             */
            public long getTrans_time() {
                return trans_time;
            }

            public void setTrans_time(long trans_time) {
                this.trans_time = trans_time;
            }

            public String getTrans_status() {
                return trans_status;
            }

            public void setTrans_status(String trans_status) {
                this.trans_status = trans_status;
            }

            /**
             * The return type is Object, so a cast such as (String) getAcq_code() throws
             * ClassCastException when a number was stored.
             */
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

            public String getPay_method() {
                return pay_method;
            }

            public void setPay_method(String pay_method) {
                this.pay_method = pay_method;
            }

            /**
             * Returns 0 both for no urges and for a field that was never set.
             */
            public int getUrge_num() {
                return urge_num;
            }

            public void setUrge_num(int urge_num) {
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

            public void setAgent_deduct_deal_status(Object agent_deduct_deal_status) {
                this.agent_deduct_deal_status = agent_deduct_deal_status;
            }

            public Object getAgent_deduct_deal_remark() {
                return agent_deduct_deal_remark;
            }

            public void setAgent_deduct_deal_remark(Object agent_deduct_deal_remark) {
                this.agent_deduct_deal_remark = agent_deduct_deal_remark;
            }

            public Object getAgent_issue_deal_status() {
                return agent_issue_deal_status;
            }

            public void setAgent_issue_deal_status(Object agent_issue_deal_status) {
                this.agent_issue_deal_status = agent_issue_deal_status;
            }

            public Object getAgent_issue_deal_remark() {
                return agent_issue_deal_remark;
            }

            public void setAgent_issue_deal_remark(Object agent_issue_deal_remark) {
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

            public void setAcq_reply_remark(Object acq_reply_remark) {
                this.acq_reply_remark = acq_reply_remark;
            }

            public Object getCreator() {
                return creator;
            }

            public void setCreator(Object creator) {
                this.creator = creator;
            }

            public Object getLast_reply_time() {
                return last_reply_time;
            }

            public void setLast_reply_time(Object last_reply_time) {
                this.last_reply_time = last_reply_time;
            }

            /**
             * Returns a long, while the ReplyDetailBean getter with the same name returns a
             * String.
             */
            public long getLast_update_time() {
                return last_update_time;
            }

            public void setLast_update_time(long last_update_time) {
                this.last_update_time = last_update_time;
            }

            public Object getBak1() {
                return bak1;
            }

            public void setBak1(Object bak1) {
                this.bak1 = bak1;
            }

            public Object getBak2() {
                return bak2;
            }

            public void setBak2(Object bak2) {
                this.bak2 = bak2;
            }

            public String getPa_user_no() {
                return pa_user_no;
            }

            public void setPa_user_no(String pa_user_no) {
                this.pa_user_no = pa_user_no;
            }

            public String getUser_node() {
                return user_node;
            }

            public void setUser_node(String user_node) {
                this.user_node = user_node;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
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

            public String getPay_method_name() {
                return pay_method_name;
            }

            public void setPay_method_name(String pay_method_name) {
                this.pay_method_name = pay_method_name;
            }

            public String getOrder_type_code_name() {
                return order_type_code_name;
            }

            public void setOrder_type_code_name(String order_type_code_name) {
                this.order_type_code_name = order_type_code_name;
            }

            public String getAgent_name() {
                return agent_name;
            }

            public void setAgent_name(String agent_name) {
                this.agent_name = agent_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getReply_end_time() {
                return reply_end_time;
            }

            public void setReply_end_time(String reply_end_time) {
                this.reply_end_time = reply_end_time;
            }

            /**
             * Returns the stored list itself, not a copy. Adding or removing entries through the
             * result changes this record's own pictures.
             */
            public List<PicsListBean> getPicsList() {
                return picsList;
            }

            /**
             * Keeps the caller's reference. Later changes the caller makes to that list show up
             * here, and passing null clears the pictures.
             */
            public void setPicsList(List<PicsListBean> picsList) {
                this.picsList = picsList;
            }

            /**
             * Declared after picsList, out of field order. Method order has no effect on the bean
             * properties or on serialization.
             */
            public String getOrder_service_code_name() {
                return order_service_code_name;
            }

            public void setOrder_service_code_name(String order_service_code_name) {
                this.order_service_code_name = order_service_code_name;
            }
        }

        /**
         * Nested in BodyBean and used by both SurveyOrderDetailBean.picsList and
         * ReplyDetailBean.picsList. Changing a field here changes the entries of both lists.
         */
        public static class PicsListBean implements Serializable{
            /**
             * A free-form String with no uniqueness rule. Two entries in one list may share a
             * name.
             */
            private String name;
            /**
             * Stored as plain text. Nothing here parses or checks its format, and it may be null.
             */
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Holds the single reply attached to the order. Its types differ from the order record's
         * in places: create_time is Object and last_update_time is String.
         */
        public static class ReplyDetailBean implements Serializable{
            /**
             * agent_node :          代理商组织节点
             * reply_role_type :     角色类型
             * reply_role_no :       角色编号
             * reply_result :        回复结果
             * mer_name :            商户法人名称
             * mer_mobile :          商户法人手机号
             * card_person_name :    持卡人姓名
             * card_person_mobile :  持卡人预留手机
             * real_name :           真实交易人姓名
             * province :            省
             * city :                市
             * trans_address :       交易地址
             * reply_files_name :    回复附件名称
             * reply_remark :        回复备注名称
             * last_deal_status :    最后一次处理状态
             * last_deal_remark :    最后一次处理备注
             * create_time :         创建时间
             * reply_result_name :   回复结果名称
             */

            private int id;
            /**
             * Read separately from the order's own order_no. Agreement between the two is up to
             * whoever fills both beans.
             */
            private String order_no;
            private String agent_node;
            private String reply_role_type;
            private String reply_role_no;
            /**
             * Kept beside reply_result_name with no link between them. Setting one leaves the
             * other unchanged.
             */
            private String reply_result;
            private String mer_name;
            private String mer_mobile;
            private String card_person_name;
            private String card_person_mobile;
            private String real_name;
            private String province;
            private String city;
            private String trans_address;
            private String reply_files_name;
            private String reply_remark;
            private String last_deal_status;
            private String last_deal_remark;
            /**
             * Typed Object, so it may hold text, a number or another object. Formatting it for
             * display needs a runtime type check first.
             */
            private Object create_time;
            /**
             * A String here, whereas the order record stores last_update_time as a long. Ordering
             * replies by this value compares text unless it is parsed first.
             */
            private String last_update_time;
            private Object bak1;
            private Object bak2;
            private String reply_result_name;
            /**
             * The same element type as the order's pictures, but a separate list reference. The
             * two can differ or be null independently.
             */
            private List<PicsListBean> picsList;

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

            public String getAgent_node() {
                return agent_node;
            }

            public void setAgent_node(String agent_node) {
                this.agent_node = agent_node;
            }

            public String getReply_role_type() {
                return reply_role_type;
            }

            public void setReply_role_type(String reply_role_type) {
                this.reply_role_type = reply_role_type;
            }

            public String getReply_role_no() {
                return reply_role_no;
            }

            public void setReply_role_no(String reply_role_no) {
                this.reply_role_no = reply_role_no;
            }

            public String getReply_result() {
                return reply_result;
            }

            public void setReply_result(String reply_result) {
                this.reply_result = reply_result;
            }

            public String getMer_name() {
                return mer_name;
            }

            public void setMer_name(String mer_name) {
                this.mer_name = mer_name;
            }

            public String getMer_mobile() {
                return mer_mobile;
            }

            public void setMer_mobile(String mer_mobile) {
                this.mer_mobile = mer_mobile;
            }

            public String getCard_person_name() {
                return card_person_name;
            }

            public void setCard_person_name(String card_person_name) {
                this.card_person_name = card_person_name;
            }

            public String getCard_person_mobile() {
                return card_person_mobile;
            }

            public void setCard_person_mobile(String card_person_mobile) {
                this.card_person_mobile = card_person_mobile;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getTrans_address() {
                return trans_address;
            }

            public void setTrans_address(String trans_address) {
                this.trans_address = trans_address;
            }

            public String getReply_files_name() {
                return reply_files_name;
            }

            public void setReply_files_name(String reply_files_name) {
                this.reply_files_name = reply_files_name;
            }

            public String getReply_remark() {
                return reply_remark;
            }

            public void setReply_remark(String reply_remark) {
                this.reply_remark = reply_remark;
            }

            public String getLast_deal_status() {
                return last_deal_status;
            }

            public void setLast_deal_status(String last_deal_status) {
                this.last_deal_status = last_deal_status;
            }

            public String getLast_deal_remark() {
                return last_deal_remark;
            }

            public void setLast_deal_remark(String last_deal_remark) {
                this.last_deal_remark = last_deal_remark;
            }

            /**
             * Returns Object. A direct cast to String throws if a non-String value was stored.
             */
            public Object getCreate_time() {
                return create_time;
            }

            public void setCreate_time(Object create_time) {
                this.create_time = create_time;
            }

            /**
             * Returns text, unlike the order record's getter with the same name, which returns a
             * long.
             */
            public String getLast_update_time() {
                return last_update_time;
            }

            public void setLast_update_time(String last_update_time) {
                this.last_update_time = last_update_time;
            }

            public Object getBak1() {
                return bak1;
            }

            public void setBak1(Object bak1) {
                this.bak1 = bak1;
            }

            public Object getBak2() {
                return bak2;
            }

            public void setBak2(Object bak2) {
                this.bak2 = bak2;
            }

            public String getReply_result_name() {
                return reply_result_name;
            }

            public void setReply_result_name(String reply_result_name) {
                this.reply_result_name = reply_result_name;
            }

            /**
             * Returns the live list, so modifying it changes this reply's pictures directly.
             */
            public List<PicsListBean> getPicsList() {
                return picsList;
            }

            /**
             * Stores the given reference as is, with no copy, null check or emptiness check.
             */
            public void setPicsList(List<PicsListBean> picsList) {
                this.picsList = picsList;
            }

        }
    }
}
