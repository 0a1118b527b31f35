/*
 * Lists city groups after the JsonHeader fields, each BodyBean pairing a groupCity name with its
 * groupCode; getBody is null when the list was never filled.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class ZxMerchantAddress extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String groupCity;
        private String groupCode;

        public String getGroupCity() {
            return groupCity;
        }

        public String getGroupCode() {
            return groupCode;
        }
    }
}
