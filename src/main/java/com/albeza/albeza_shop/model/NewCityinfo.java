/*
 * Adds to JsonHeader a body with three strings, city, provinces and all; each is held as one
 * String, not a list, so any inner structure is left to the caller to read.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class NewCityinfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String city;
        private String provinces;
        private String all;

        public String getCity() {
            return city;
        }

        public String getProvinces() {
            return provinces;
        }

        public String getAll() {
            return all;
        }
    }
}
