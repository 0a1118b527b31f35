/*
 * Adds to JsonHeader a body that is a list of reply records. Each record holds a result name,
 * merchant and card holder names and phones, province, city, remark, time and address as strings,
 * plus a list of PicsListBean entries, each pairing a url with a name. A reader walks getBody(),
 * then each record, then its getPicsList(), and any of these lists may be null when unwritten.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectReplyRecordRsBean extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String reply_result_name;
        private String mer_name;
        private String card_person_name;
        private String card_person_mobile;
        private String real_name;
        private String province;
        private String city;
        private String mer_mobile;
        private String reply_remark;
        /**
         * create_time is a String here, unlike the long times in other answers, so it orders only
         * as text.
         */
        private String create_time;
        private String trans_address;
        /**
         * getPicsList returns the list as held, not a copy, so a caller that edits it changes the
         * record.
         */
        private List<PicsListBean> picsList;

        public String getReply_result_name() {
            return reply_result_name;
        }

        public String getMer_name() {
            return mer_name;
        }

        public String getCard_person_name() {
            return card_person_name;
        }

        public String getCard_person_mobile() {
            return card_person_mobile;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getMer_mobile() {
            return mer_mobile;
        }

        public String getReply_remark() {
            return reply_remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTrans_address() {
            return trans_address;
        }

        public List<PicsListBean> getPicsList() {
            return picsList;
        }

        /**
         * PicsListBean is a static nested class, so an instance can exist without an enclosing
         * record.
         */
        public static class PicsListBean implements Serializable {
            private String url;
            private String name;

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }
        }
    }
}
