/*
 * Models a response split into a HeaderBean with an error code, message and success flag, and a
 * BodyBean with merchant and fee settings. All are Serializable, so the whole object can be passed
 * as one serialized value. The body also carries a list of ZjxladderBean tiers, each a min_num to
 * max_num range with a price, sort key and three quota values held as strings. Unlike the models
 * that extend JsonHeader, it declares its own header class, and header, body and the tier list
 * each stay null until set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class GatherCodeInfo implements Serializable {

    /**
     * body is declared first and header after its accessors; both start null, so
     * getBody().getMsg() on an unfilled instance throws.
     */
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    private HeaderBean header;

    public BodyBean getBody() {
        return body;
    }


    public void setBody(BodyBean body) {
        this.body = body;
    }



    /**
     * error is a string code, so it must be compared as text; succeed defaults to false, so an
     * unset header reads as failed.
     */
    public static class HeaderBean implements Serializable {
        /**
         * error : 000
         * errMsg :
         * succeed : true
         */

        private String error;
        private String errMsg;
        private boolean succeed;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        /**
         * Returns the String field typed as Object, so callers must cast or call toString before
         * using it as text; String.valueOf on a null message gives "null".
         */
        public Object getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * Nearly every field is a String, even flags and fees, so numeric use needs parsing and a null
     * passes straight through; only pay_pwd is an int, reading 0 when absent.
     */
    public static class BodyBean implements Serializable{

        /**
         * Both noted schemes use the same digits with different meanings, for example "1" appears
         * in each, so a caller must know which scheme the server uses before branching on
         * appCheck.
         */
        private String appCheck; //1 填写商户注册信息2通过审核 5关闭（老) 0-未认证；1-待付款；2- 成功；-1- 失败；3- 关闭；默认-1(新)
        private String appCheckDesc;
        private String msg;
        /**
         * isShow is a string, not a boolean, so a check must compare it as text.
         */
        private String isShow;
        private String ip;
        private String merchantName;
        private String mobilephone;
        private String merchantNo;
        private String settleMent;
        private int pay_pwd;
        private String bxUnit;
        /**
         * Null until set; a null list throws on iteration while an empty one just yields no tiers.
         */
        private List<ZjxladderBean> zjxladder;
        /**
         * t0_turn_t1 and ushareSwitch are stored as given, with no check on their values.
         */
        private String t0_turn_t1;
        private String gatherCode;
        private String acqTypeChoose;
        /**
         * vipFee and vipFeeShow are separate strings; nothing here derives the shown form from the
         * value.
         */
        private String vipFee;
        private String vipFeeShow;
        private String ushareSwitch;

        public String getUshareSwitch() {
            return ushareSwitch;
        }

        public void setUshareSwitch(String ushareSwitch) {
            this.ushareSwitch = ushareSwitch;
        }

        public String getAcqTypeChoose() {
            return acqTypeChoose;
        }

        public void setAcqTypeChoose(String acqTypeChoose) {
            this.acqTypeChoose = acqTypeChoose;
        }

        public String getVipFeeShow() {
            return vipFeeShow;
        }

        public void setVipFeeShow(String vipFeeShow) {
            this.vipFeeShow = vipFeeShow;
        }

        public String getVipFee() {
            return vipFee;
        }

        public void setVipFee(String vipFee) {
            this.vipFee = vipFee;
        }

        public String getT0_turn_t1() {
            return t0_turn_t1;
        }

        public void setT0_turn_t1(String t0_turn_t1) {
            this.t0_turn_t1 = t0_turn_t1;
        }

        public String getGatherCode() {
            return gatherCode;
        }

        public void setGatherCode(String gatherCode) {
            this.gatherCode = gatherCode;
        }

        public int getPay_pwd() {
            return pay_pwd;
        }

        public void setPay_pwd(int pay_pwd) {
            this.pay_pwd = pay_pwd;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getSettleMent() {
            return settleMent;
        }

        public void setSettleMent(String settleMent) {
            this.settleMent = settleMent;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public void setMerchantNo(String merchantNo) {
            this.merchantNo = merchantNo;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getAppCheckDesc() {
            return appCheckDesc;
        }

        public void setAppCheckDesc(String appCheckDesc) {
            this.appCheckDesc = appCheckDesc;
        }

        public String getAppCheck() {
            return appCheck;

        }

        public void setAppCheck(String appCheck) {
            this.appCheck = appCheck;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public List<ZjxladderBean> getZjxladder() {
            return zjxladder;
        }

        public void setZjxladder(List<ZjxladderBean> zjxladder) {
            this.zjxladder = zjxladder;
        }

        public String getBxUnit() {
            return bxUnit;
        }

        public void setBxUnit(String bxUnit) {
            this.bxUnit = bxUnit;
        }

        /**
         * Every tier value is a string, so choosing the tier for a count means parsing min_num and
         * max_num; compared as text, "10" comes before "9".
         */
        public static class ZjxladderBean implements Serializable{
            /**
             * safe_quota : 500
             * min_num :1
             * max_num :1
             * sort : 1
             * price : 58
             * delay_quota : 400
             * ins_safe_quota : 300
             */

            private String safe_quota;
            private String min_num;
            private String max_num;
            /**
             * sort is text too, so ordering tiers by it needs parsing for the same reason.
             */
            private String sort;
            private String price;
            private String delay_quota;
            private String ins_safe_quota;

            public String getMin_num() {
                return min_num;
            }

            public void setMin_num(String min_num) {
                this.min_num = min_num;
            }

            public String getMax_num() {
                return max_num;
            }

            public void setMax_num(String max_num) {
                this.max_num = max_num;
            }

            public String getSafe_quota() {
                return safe_quota;
            }

            public void setSafe_quota(String safe_quota) {
                this.safe_quota = safe_quota;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getDelay_quota() {
                return delay_quota;
            }

            public void setDelay_quota(String delay_quota) {
                this.delay_quota = delay_quota;
            }

            public String getIns_safe_quota() {
                return ins_safe_quota;
            }

            public void setIns_safe_quota(String ins_safe_quota) {
                this.ins_safe_quota = ins_safe_quota;
            }
        }
    }
}
