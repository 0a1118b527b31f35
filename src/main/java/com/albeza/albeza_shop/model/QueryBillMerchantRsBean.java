/*
 * Adds to JsonHeader a body holding one read-only flag string that is null when unwritten, so
 * compare it as text.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class QueryBillMerchantRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
