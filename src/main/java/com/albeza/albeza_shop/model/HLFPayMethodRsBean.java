/*
 * Adds to JsonHeader a body that is a list of entries, each pairing a payMethodName with a
 * payMethodValue string; getBody returns the list as held, not a copy.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class HLFPayMethodRsBean extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String payMethodName;
        private String payMethodValue;

        public String getPayMethodName() {
            return payMethodName;
        }

        public String getPayMethodValue() {
            return payMethodValue;
        }
    }
}
