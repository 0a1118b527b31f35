/*
 * Adds to JsonHeader a body with subscribe_status and result strings; both are null when
 * unwritten, so compare with the constant first, as in constant.equals(value).
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class HLFQueryOrderRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String subscribe_status;
        private String result;

        public String getSubscribe_status() {
            return subscribe_status;
        }

        public String getResult() {
            return result;
        }
    }
}
