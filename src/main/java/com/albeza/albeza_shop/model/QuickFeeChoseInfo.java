/*
 * Adds to JsonHeader a body that is a list of rate entries, each with rateName, rateValue and
 * rateRemark strings.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class QuickFeeChoseInfo extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String rateName;
        private String rateValue;
        private String rateRemark;

        public String getRateName() {
            return rateName;
        }

        /**
         * rateName and rateValue have setters while rateRemark does not, so a caller can rewrite
         * an entry in place, and every holder of the same list sees that change.
         */
        public void setRateName(String rateName) {
            this.rateName = rateName;
        }

        public String getRateValue() {
            return rateValue;
        }

        public void setRateValue(String rateValue) {
            this.rateValue = rateValue;
        }

        public String getRateRemark() {
            return rateRemark;
        }
    }
}
