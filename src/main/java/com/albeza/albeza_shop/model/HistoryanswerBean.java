/*
 * Holds a response body with a list of answer records and extends JsonHeader. Each record keeps a
 * message, an order number, a remark, two long time values and two String arrays of reply files,
 * all with plain getters and setters.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class HistoryanswerBean extends JsonHeader {

    /**
     * body : {"answers":[{"riskDealMsg":"已申诉成功","riskTime":1487812666000,"orderNo":"...","replyRemark":"","replyFilesUrl":["http://img2.imgtn.bdimg.com/it/u=4228084218,500854666&fm=206&gp=0.jpg"],"replyFilesName":["freshfruit_6.jpg"],"repayTime":1487812666000}]}
     */

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * Null until set, so callers iterating it must treat an absent list apart from an empty
         * one.
         */
        private List<AnswersBean> answers;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        public static class AnswersBean {
            /**
             * riskDealMsg : 已申诉成功
             * riskTime : 1487812666000
             * orderNo : ...
             * replyRemark :
             * replyFilesUrl : ["http://img2.imgtn.bdimg.com/it/u=4228084218,500854666&fm=206&gp=0.jpg"]
             * replyFilesName : ["freshfruit_6.jpg"]
             * repayTime : 1487812666000
             */

            private String riskDealMsg;
            /**
             * riskTime and repayTime are longs, wide enough for the 13-digit values in the sample,
             * which would overflow an int. Both read 0 when never set.
             */
            private long riskTime;
            private String orderNo;
            private String replyRemark;
            private long repayTime;
            /**
             * The getters return the stored arrays themselves, so a caller that writes into a
             * returned array changes this record.
             */
            private String[] replyFilesUrl;
            /**
             * The sample has one entry in each array; nothing here keeps replyFilesName the same
             * length as replyFilesUrl.
             */
            private String[] replyFilesName;

            public String[] getReplyFilesUrl() {
                return replyFilesUrl;
            }

            public void setReplyFilesUrl(String[] replyFilesUrl) {
                this.replyFilesUrl = replyFilesUrl;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getRiskDealMsg() {
                return riskDealMsg;
            }

            public void setRiskDealMsg(String riskDealMsg) {
                this.riskDealMsg = riskDealMsg;
            }

            public long getRiskTime() {
                return riskTime;
            }

            public void setRiskTime(long riskTime) {
                this.riskTime = riskTime;
            }

            public String getReplyRemark() {
                return replyRemark;
            }

            public void setReplyRemark(String replyRemark) {
                this.replyRemark = replyRemark;
            }

            public String[] getReplyFilesName() {
                return replyFilesName;
            }

            public void setReplyFilesName(String[] replyFilesName) {
                this.replyFilesName = replyFilesName;
            }

            public long getRepayTime() {
                return repayTime;
            }

            public void setRepayTime(long repayTime) {
                this.repayTime = repayTime;
            }
        }
    }
}
