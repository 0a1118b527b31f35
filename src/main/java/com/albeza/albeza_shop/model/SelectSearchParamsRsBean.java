/*
 * Models a response with a header of success and error fields and a body of five lists of
 * name/value option pairs. The lists are grouped as payment methods, reply statuses, deal
 * statuses, transaction statuses and reply results. Callers check the header, then read whichever
 * list they need from the body, where each SelectSearchBean pairs a sys_name with a sys_value.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectSearchParamsRsBean implements Serializable {

    private BodyBean body;
    /**
     * Declares its own HeaderBean rather than extending JsonHeader as RecordDetailInfo does, so
     * the header fields live in this nested object.
     */
    private HeaderBean header;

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

    public static class BodyBean implements Serializable{
        /**
         * Each list is null until its setter runs. Getters hand back the stored list itself, so
         * changes a caller makes to it are visible through this bean.
         */
        private List<SelectSearchBean> payMethod;
        private List<SelectSearchBean> replyStatus;
        private List<SelectSearchBean> dealStatus;
        private List<SelectSearchBean> transStatus;
        private List<SelectSearchBean> replyResult;

        public List<SelectSearchBean> getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(List<SelectSearchBean> payMethod) {
            this.payMethod = payMethod;
        }

        public List<SelectSearchBean> getReplyStatus() {
            return replyStatus;
        }

        public void setReplyStatus(List<SelectSearchBean> replyStatus) {
            this.replyStatus = replyStatus;
        }

        public List<SelectSearchBean> getDealStatus() {
            return dealStatus;
        }

        public void setDealStatus(List<SelectSearchBean> dealStatus) {
            this.dealStatus = dealStatus;
        }

        public List<SelectSearchBean> getTransStatus() {
            return transStatus;
        }

        public void setTransStatus(List<SelectSearchBean> transStatus) {
            this.transStatus = transStatus;
        }

        public List<SelectSearchBean> getReplyResult() {
            return replyResult;
        }

        public void setReplyResult(List<SelectSearchBean> replyResult) {
            this.replyResult = replyResult;
        }

        public static class SelectSearchBean implements Serializable {

            /**
             * Both halves are plain strings, and no link between them is enforced.
             */
            private String sys_name;
            private String sys_value;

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
        }
    }

    public static class HeaderBean  implements Serializable{

        private String error;
        private String errMsg;
        /**
         * A boolean defaults to false, so a header whose succeed was never set reads as failed.
         * isSucceed uses the is-prefix allowed for boolean properties.
         */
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

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }
}
