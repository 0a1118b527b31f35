/*
 * Adds a body with two strings, ocr and ocr_spare, to the header from JsonHeader; getBody is null
 * until the body field is written, so check it first.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class AutoChannelRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String ocr;
        private String ocr_spare;

        public String getOcr() {
            return ocr;
        }

        public String getOcr_spare() {
            return ocr_spare;
        }
    }
}
