/*
 * Adds to JsonHeader a body with a list of AnswersBean entries, each tying an orderNo to its
 * origOrderNo, a merStatus, a riskStatus, a riskDealMsg and a createTime. The entries sit two
 * levels deep, so a reader goes getBody(), then getAnswers(), then get(i), checking each link for
 * null.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class NewestanswerBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private List<AnswersBean> answers;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public static class AnswersBean implements Serializable {
            private String orderNo;
            private String origOrderNo;
            private String merStatus;
            private String riskStatus;
            private String riskDealMsg;
            /**
             * createTime is a long that is 0 when unwritten; the status fields are strings
             * compared as text.
             */
            private long createTime;

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrigOrderNo() {
                return origOrderNo;
            }

            public String getMerStatus() {
                return merStatus;
            }

            public String getRiskStatus() {
                return riskStatus;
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
