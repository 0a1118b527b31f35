/*
 * Holds a parsed server reply made of a header and a body: the header carries a success flag with
 * error text, and the body groups merchant details, a remark, a status, a failure cause and five
 * lists of item, quota and rate records. Every type here only stores and returns values through
 * plain getters and setters, with no checks or derived fields, so whatever fills the object
 * decides which parts are null. The item types also keep a local edit flag that starts false and
 * changes only through its setter, apart from any value the server sends.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level reply object; unlike the other replies in this package it does not extend JsonHeader
 * but declares its own HeaderBean, so header fields are reached through getHeader() rather than
 * inherited getters.
 */
public class ServerPhotoInfo {

    /**
     * Null until setBody is called; nothing here creates a default body, so callers check for null
     * before reaching any nested list.
     */
    private BodyBean body;
    /**
     * Like body, it has no default instance, so getHeader() can return null.
     */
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
     * Payload of the reply; each list may be null or empty on its own, and setters store and
     * getters return the same list reference, so changes made through a returned list show up in
     * this body.
     */
    public static class BodyBean {

        private MerInfoBean merInfo;
        private String remark;
        /**
         * Kept as given, with no copying, sorting or duplicate check on mri_id.
         */
        private List<ItemPhotoBean> itemPhoto;
        private List<ItemPrayerBean> itemPrayer;
        private List<ManagementBean> management;
        private List<QuotaListBean> quotaList;
        private List<RateListBean> rateList;
        /**
         * A free string; nothing in this class compares it to fixed values.
         */
        private String status;
        /**
         * The accessors keep this spelling, getFialCause and setFialCause, so any name-based
         * mapping must use fialCause as written.
         */
        private String fialCause;//失败原因

        public MerInfoBean getMerInfo() {
            return merInfo;
        }

        public void setMerInfo(MerInfoBean merInfo) {
            this.merInfo = merInfo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<ItemPhotoBean> getItemPhoto() {
            return itemPhoto;
        }

        public void setItemPhoto(List<ItemPhotoBean> itemPhoto) {
            this.itemPhoto = itemPhoto;
        }

        public List<ItemPrayerBean> getItemPrayer() {
            return itemPrayer;
        }

        public void setItemPrayer(List<ItemPrayerBean> itemPrayer) {
            this.itemPrayer = itemPrayer;
        }

        public List<ManagementBean> getManagement() {
            return management;
        }

        public void setManagement(List<ManagementBean> management) {
            this.management = management;
        }

        public List<QuotaListBean> getQuotaList() {
            return quotaList;
        }

        public void setQuotaList(List<QuotaListBean> quotaList) {
            this.quotaList = quotaList;
        }

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<RateListBean> rateList) {
            this.rateList = rateList;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFialCause() {
            return fialCause;
        }

        public void setFialCause(String fialCause) {
            this.fialCause = fialCause;
        }

        /**
         * Limit record whose amounts are double and whose count is int, so a missing value reads
         * as 0.0 or 0 rather than null and cannot be told apart from a real zero.
         */
        public static class QuotaListBean implements Serializable {

            private String card_type;
            private String holidays_mark;
            private String merchant_no;
            private String service_name;
            private double single_count_amount;
            private double single_day_amount;
            /**
             * Stored as double, so binary rounding applies: adding 0.1 and 0.2 as doubles gives
             * 0.30000000000000004, so round before showing or comparing limits.
             */
            private double single_daycard_amount;
            /**
             * The only integer field in this record; like the amounts it defaults to 0.
             */
            private int single_daycard_count;

            public String getCard_type() {
                return card_type;
            }

            public void setCard_type(String card_type) {
                this.card_type = card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public void setHolidays_mark(String holidays_mark) {
                this.holidays_mark = holidays_mark;
            }

            public String getMerchant_no() {
                return merchant_no;
            }

            public void setMerchant_no(String merchant_no) {
                this.merchant_no = merchant_no;
            }

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }

            public double getSingle_count_amount() {
                return single_count_amount;
            }

            public void setSingle_count_amount(double single_count_amount) {
                this.single_count_amount = single_count_amount;
            }

            public double getSingle_day_amount() {
                return single_day_amount;
            }

            public void setSingle_day_amount(double single_day_amount) {
                this.single_day_amount = single_day_amount;
            }

            public double getSingle_daycard_amount() {
                return single_daycard_amount;
            }

            public void setSingle_daycard_amount(double single_daycard_amount) {
                this.single_daycard_amount = single_daycard_amount;
            }

            public int getSingle_daycard_count() {
                return single_daycard_count;
            }

            public void setSingle_daycard_count(int single_daycard_count) {
                this.single_daycard_count = single_daycard_count;
            }
        }

        /**
         * Rate record that mixes types: rate and the codes are strings, service_id is int and
         * single_num_amount is double, so the rate needs parsing before arithmetic while the
         * amount does not.
         */
        public static class RateListBean implements Serializable {
            /**
             * card_type : 0
             * holidays_mark : 0
             * rate : 0.7
             * rate_type : 0
             * service_id : 9
             * service_name : 微信扫码
             * single_num_amount : 0.0
             */

            private String card_type;
            private String holidays_mark;
            /**
             * Kept as text, so a value such as "0.7" keeps its exact digits, but it must be
             * parsed, for example with Double.parseDouble or BigDecimal, before use; a blank or
             * non-numeric string makes Double.parseDouble throw.
             */
            private String rate;
            private String rate_type;
            /**
             * Primitive int, so it reads 0 when never set.
             */
            private int service_id;
            private String service_name;
            private double single_num_amount;

            public String getCard_type() {
                return card_type;
            }

            public void setCard_type(String card_type) {
                this.card_type = card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public void setHolidays_mark(String holidays_mark) {
                this.holidays_mark = holidays_mark;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getRate_type() {
                return rate_type;
            }

            public void setRate_type(String rate_type) {
                this.rate_type = rate_type;
            }

            public int getService_id() {
                return service_id;
            }

            public void setService_id(int service_id) {
                this.service_id = service_id;
            }

            public double getSingle_num_amount() {
                return single_num_amount;
            }

            public void setSingle_num_amount(double single_num_amount) {
                this.single_num_amount = single_num_amount;
            }

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }
        }

        /**
         * Merchant details held entirely as strings, including the identity number and numeric
         * codes, so leading zeros survive and no format is checked.
         */
        public static class MerInfoBean  implements Serializable{

            private String agent_no;//直属机构编号
            private String business_type;//经营类型
            private String id_card_no;//法人身份证号码
            private String industry_type;//所属行业
            private String lawyer;//法人
            private String merchant_name;//商户名称
            private String merchant_no;//商户编号
            private String one_agent_no;//一级机构编号
            private String sn;//设备sn

            public String getAgent_no() {
                return agent_no;
            }

            public void setAgent_no(String agent_no) {
                this.agent_no = agent_no;
            }

            public String getBusiness_type() {
                return business_type;
            }

            public void setBusiness_type(String business_type) {
                this.business_type = business_type;
            }

            public String getId_card_no() {
                return id_card_no;
            }

            public void setId_card_no(String id_card_no) {
                this.id_card_no = id_card_no;
            }

            public String getIndustry_type() {
                return industry_type;
            }

            public void setIndustry_type(String industry_type) {
                this.industry_type = industry_type;
            }

            public String getLawyer() {
                return lawyer;
            }

            public void setLawyer(String lawyer) {
                this.lawyer = lawyer;
            }

            public String getMerchant_name() {
                return merchant_name;
            }

            public void setMerchant_name(String merchant_name) {
                this.merchant_name = merchant_name;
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

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }

        /**
         * Photo item; besides the server values it carries isUpdate, a local flag that only
         * setIsUpdate changes.
         */
        public static class ItemPhotoBean  implements Serializable{
            /**
             * content : 必填
             * item_name : 门头照/法人身份"身份证人面像"
             * mri_id : 10150035
             * status : 需要更新
             * example_photo : 0
             */

            private boolean isUpdate = false;  //　redio是否被编辑



            private String content;
            private String item_name;
            private String mri_id;
            private String status;
            /**
             * filaPath and photo are separate strings; this class never fills one from the other,
             * so code reading one must not assume the other is set.
             */
            private String filaPath;
            /**
             * An int rather than a String like the fields around it, so an absent value reads as
             * 0.
             */
            private int example_photo;
            private String photo;
            /**
             * Stored as the received text; no parsing or check happens here.
             */
            private String livenessResult;
            private String remark;
            private String service_picName;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getFilaPath() {
                return filaPath;
            }

            public void setFilaPath(String filaPath) {
                this.filaPath = filaPath;
            }

            public int getExample_photo() {
                return example_photo;
            }

            public void setExample_photo(int example_photo) {
                this.example_photo = example_photo;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getLivenessResult() {
                return livenessResult;
            }

            public void setLivenessResult(String livenessResult) {
                this.livenessResult = livenessResult;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getService_picName() {
                return service_picName;
            }

            public void setService_picName(String service_picName) {
                this.service_picName = service_picName;
            }

            /**
             * Returns the edit flag, which is false on a new instance until setIsUpdate(true) is
             * called.
             */
            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Unlike the other items, its strings start as empty text, so the getters return ""
         * instead of null unless a setter is given null.
         */
        public static class ItemPrayerBean  implements Serializable {
            /**
             * content : 跟随法人身份信息变更申请单。
             * item_name : 法人身份信息变更申请单
             * mri_id : 10150001
             * status :
             */


            private String content = "";
            private String item_name = "";
            private String mri_id = "";
            private String status = "";

            /**
             * Starts false and changes only through setIsUpdate.
             */
            private boolean isUpdate = false;  //　redio是否被编辑

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Item that adds a sys_name and sys_value pair to the fields it shares with the photo and
         * prayer items; its strings have no defaults and start null.
         */
        public static class ManagementBean  implements Serializable{

            private String content;
            private String item_name;
            private String mri_id;
            private String status;
            /**
             * sys_name and sys_value are independent strings; nothing ties one to the other or
             * checks that both are set.
             */
            private String sys_name;
            private String sys_value;

            private boolean isUpdate = false;  //　redio是否被编辑

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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

            public boolean isUpdate() {
                return isUpdate;
            }

            /**
             * Sets the local flag only; status and content are left as they are.
             */
            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }

        }
    }

    /**
     * Reply header, with errMsg and error kept as strings and succeed as a boolean.
     */
    public static class HeaderBean {
        /**
         * errMsg : 308029
         * error : 700029
         * succeed : false
         */

        private String errMsg;
        private String error;
        /**
         * Primitive boolean, so a header that never had this value set reads false, which looks
         * the same as a failure.
         */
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
         * Nothing in this class ties the body contents to this flag, so a false header can still
         * come with a non-null body.
         */
        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }
}
