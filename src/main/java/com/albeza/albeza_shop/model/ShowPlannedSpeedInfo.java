/*
 * Wraps a single URL string in a Body after the JsonHeader fields; getPlannedSpeedUrl yields null
 * when the body or field was never filled.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ShowPlannedSpeedInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String plannedSpeedUrl;

        public String getPlannedSpeedUrl() {
            return plannedSpeedUrl;
        }
    }
}
