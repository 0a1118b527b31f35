/*
 * Holds one response as a header and a body, with field names matching the keys of the sample JSON
 * in the Javadoc comments. The header carries an error code string, a message and a success flag.
 * The body carries merchant and settings values plus a list of tiered entries. Each class is a
 * plain holder: getters return the stored field and setters replace it, with no checks or derived
 * values, so any validation falls to the code that reads it.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class GetGatherCodeRsBean1 {

    /**
     * header : {"error":"00000","errMsg":null,"succeed":true}
     */

    private HeaderBean header;
    /**
     * Null until setBody is called; header and body are set independently, so a reader must check
     * each one.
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
     * Unlike HeadInfo, which stores succeed as a String, this header keeps succeed as a boolean.
     * It keeps error as a String, so a code such as "00000" keeps its leading zeros.
     */
    public static class HeaderBean {
        /**
         * error : 00000
         * errMsg : null
         * succeed : true
         */

        private String error;
        /**
         * Typed as Object, so the caller must inspect or cast the value before use; the sample
         * shows it as null.
         */
        private Object errMsg;
        /**
         * Primitive, so it reads false when never set, which cannot be told apart from an explicit
         * false.
         */
        private boolean succeed;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public Object getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(Object errMsg) {
            this.errMsg = errMsg;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    public static class BodyBean {
        /**
         * settleMent :
         * appCheck : 1
         * appCheckDesc : 二要素
         * isShow : 0
         * zjxladder : [{"min_num":0,"max_num":499,"safe_quota":20000,"price":8,"sort":0},{"min_num":500,"max_num":699,"safe_quota":20000,"price":7,"sort":1}]
         * t0_turn_t1 : true
         */

        private String ip;
        /**
         * The sample in the Javadoc lists only some of these fields; the rest, such as ip,
         * merchantNo and pay_pwd, stay null or 0 until set.
         */
        private String settleMent;
        private int appCheck;
        private String appCheckDesc;
        private String mobilephone;
        private String merchantNo;
        private String merchantName;
        /**
         * The int fields appCheck, isShow and pay_pwd read 0 when never set, and the sample itself
         * shows isShow as 0, so a 0 does not show whether the value was supplied.
         */
        private int isShow;
        /**
         * Typed as Object, so the shape of the stored value is left to whoever reads it.
         */
        private Object gatherCode;
        /**
         * Held as a String; the sample shows the value true, so callers work with its text form
         * rather than a boolean.
         */
        private String t0_turn_t1;
        private int pay_pwd;
        /**
         * In the sample the list holds two tiers with adjacent ranges: min_num 0 to max_num 499 at
         * price 8 with sort 0, then 500 to 699 at price 7 with sort 1. Nothing here sorts the list
         * or checks that the ranges meet.
         */
        private List<ZjxladderBean> zjxladder;

        public String getT0_turn_t1() {
            return t0_turn_t1;
        }

        public void setT0_turn_t1(String t0_turn_t1) {
            this.t0_turn_t1 = t0_turn_t1;
        }

        public Object getGatherCode() {
            return gatherCode;
        }

        public void setGatherCode(Object gatherCode) {
            this.gatherCode = gatherCode;
        }

        public int getPay_pwd() {
            return pay_pwd;
        }

        public void setPay_pwd(int pay_pwd) {
            this.pay_pwd = pay_pwd;
        }

        public String getAppCheckDesc() {
            return appCheckDesc;
        }

        public void setAppCheckDesc(String appCheckDesc) {
            this.appCheckDesc = appCheckDesc;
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

        public int getAppCheck() {
            return appCheck;
        }

        public void setAppCheck(int appCheck) {
            this.appCheck = appCheck;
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

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public List<ZjxladderBean> getZjxladder() {
            return zjxladder;
        }

        public void setZjxladder(List<ZjxladderBean> zjxladder) {
            this.zjxladder = zjxladder;
        }


        /**
         * Each range bound and amount is a double even though the sample values are whole numbers,
         * so a bound such as 499 reads back as 499.0; only sort stays an int.
         */
        public static class ZjxladderBean {
            /**
             * min_num : 0
             * max_num : 499
             * safe_quota : 20000
             * price : 8
             * sort : 0
             */

            private double min_num;
            private double max_num;
            private double safe_quota;
            private double price;
            private int sort;

            public double getMin_num() {
                return min_num;
            }

            public void setMin_num(double min_num) {
                this.min_num = min_num;
            }

            public double getMax_num() {
                return max_num;
            }

            public void setMax_num(double max_num) {
                this.max_num = max_num;
            }

            public double getSafe_quota() {
                return safe_quota;
            }

            public void setSafe_quota(double safe_quota) {
                this.safe_quota = safe_quota;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }
        }
    }
}
