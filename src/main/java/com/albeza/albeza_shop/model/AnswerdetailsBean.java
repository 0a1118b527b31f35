/*
 * Gson model of an answer-details reply. Alongside JsonHeader's header, it holds the user's
 * answer, a risk event, its handling, and a history count. Every nested type is Serializable, so
 * the body can be passed between screens in a Bundle.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class AnswerdetailsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private UserAnswerBean userAnswer;
        /**
         * riskEvent and riskHandle share the RiskBean shape; each is null when the answer omits
         * it.
         */
        private RiskBean riskEvent;
        private RiskBean riskHandle;
        /**
         * 0 when absent.
         */
        private int historyCount;

        public UserAnswerBean getUserAnswer() {
            return userAnswer;
        }

        public RiskBean getRiskEvent() {
            return riskEvent;
        }

        public RiskBean getRiskHandle() {
            return riskHandle;
        }

        public int getHistoryCount() {
            return historyCount;
        }

        public static class UserAnswerBean implements Serializable {
            private String orderNo;
            private String replyRemark;
            /**
             * Kept as the long the server sends; 0 when missing.
             */
            private long createTime;
            /**
             * File names and file URLs arrive as two separate arrays, each null when absent.
             */
            private String[] replyFilesName;
            private String[] replyFilesUrl;

            public String getOrderNo() {
                return orderNo;
            }

            public String getReplyRemark() {
                return replyRemark;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String[] getReplyFilesName() {
                return replyFilesName;
            }

            public String[] getReplyFilesUrl() {
                return replyFilesUrl;
            }
        }

        public static class RiskBean implements Serializable {
            private String orderNo;
            private String origOrderNo;
            private String riskDealMsg;
            private long createTime;

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrigOrderNo() {
                return origOrderNo;
            }

            public String getRiskDealMsg() {
                return riskDealMsg;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
