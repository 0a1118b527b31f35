/*
 * Adds to JsonHeader a body with two read-only strings, ghId and pageUrl; either is null when
 * unwritten.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class MiniParamentInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String ghId;
        private String pageUrl;

        public String getGhId() {
            return ghId;
        }

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
