/*
 * Adds to JsonHeader a body with four strings: status, freezeEventNo, textTip and bindCreditCard.
 * bindCreditCard is text, not a boolean, so a caller compares it as a string and handles null.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class MerStatusModel extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String status;
        private String freezeEventNo;
        private String textTip;
        private String bindCreditCard;

        public String getStatus() {
            return status;
        }

        public String getFreezeEventNo() {
            return freezeEventNo;
        }

        public String getTextTip() {
            return textTip;
        }

        public String getBindCreditCard() {
            return bindCreditCard;
        }
    }
}
