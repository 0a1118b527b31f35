/*
 * Holds an id and a validDate as read-write strings; validDate is plain text, so comparing it with
 * a time needs parsing first.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PubADVInfo implements Serializable {
    private String id;
    private String validDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
