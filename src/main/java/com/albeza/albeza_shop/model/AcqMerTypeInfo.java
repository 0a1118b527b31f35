/*
 * Gson model of an answer whose body is a list of groups. Each group has a sys_name/sys_value pair
 * and a list of acquiring merchants with name, number, daily quota and price, all kept as strings.
 * It extends JsonHeader, so the header is parsed with it.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class AcqMerTypeInfo extends JsonHeader {
    /**
     * Null when the answer has no body.
     */
    private List<BodyEntity> body;

    public List<BodyEntity> getBody() {
        return body;
    }

    /**
     * Serializable so a group can be put in a Bundle.
     */
    public static class BodyEntity implements Serializable {
        private String sys_name;
        private String sys_value;
        private List<DataEntity> data;

        public String getSys_name() {
            return sys_name;
        }

        public String getSys_value() {
            return sys_value;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * Only the merchant entries have setters, so they can be built or edited in code. Quota
         * and price stay unparsed text.
         */
        public static class DataEntity implements Serializable {
            private String acqMerchantName;
            private String acqMerchantNo;
            private String dayQuota;
            private String price;

            public String getAcqMerchantName() {
                return acqMerchantName;
            }

            public void setAcqMerchantName(String acqMerchantName) {
                this.acqMerchantName = acqMerchantName;
            }

            public String getAcqMerchantNo() {
                return acqMerchantNo;
            }

            public void setAcqMerchantNo(String acqMerchantNo) {
                this.acqMerchantNo = acqMerchantNo;
            }

            public String getDayQuota() {
                return dayQuota;
            }

            public void setDayQuota(String dayQuota) {
                this.dayQuota = dayQuota;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
