/*
 * Rate reply whose body holds five fee values as text, each starting as "0.00" so an unset field
 * still formats as a zero amount; header fields come from JsonHeader.
 */
package com.albeza.albeza_shop.model;

public class ServiceRatenfo extends JsonHeader {

    /**
     * Null until setBody is called, even though the body's own fields have defaults.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * The values are strings, not numbers, so callers parse them before arithmetic; a setter given
     * null replaces the "0.00" default with null.
     */
    public static class BodyBean {

        private String wx_rate="0.00";       //微信费率
        private String wx_min_amount="0.00"; //微信最低手续费
        private String yl_min_amount="0.00"; //银联最低手续费
        private String wx_max_amount="0.00"; //微信最高手续费
        private String yl_max_amount="0.00"; //银联最高手续费

        public String getWx_rate() {
            return wx_rate;
        }

        public void setWx_rate(String wx_rate) {
            this.wx_rate = wx_rate;
        }

        public String getWx_min_amount() {
            return wx_min_amount;
        }

        public void setWx_min_amount(String wx_min_amount) {
            this.wx_min_amount = wx_min_amount;
        }

        public String getYl_min_amount() {
            return yl_min_amount;
        }

        public void setYl_min_amount(String yl_min_amount) {
            this.yl_min_amount = yl_min_amount;
        }

        public String getWx_max_amount() {
            return wx_max_amount;
        }

        public void setWx_max_amount(String wx_max_amount) {
            this.wx_max_amount = wx_max_amount;
        }

        public String getYl_max_amount() {
            return yl_max_amount;
        }

        public void setYl_max_amount(String yl_max_amount) {
            this.yl_max_amount = yl_max_amount;
        }
    }
}
