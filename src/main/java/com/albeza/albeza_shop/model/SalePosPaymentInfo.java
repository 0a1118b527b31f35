/*
 * Adds to JsonHeader a body with isHandle and code strings; isHandle is text, not a boolean, so a
 * caller compares it as a string.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SalePosPaymentInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String isHandle;
        private String code;

        public String getIsHandle() {
            return isHandle;
        }

        public String getCode() {
            return code;
        }
    }
}
