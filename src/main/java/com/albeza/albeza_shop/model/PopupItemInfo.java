/*
 * Holds four read-write values, an int ID and the strings name, type_id and problem_type; every
 * one has a getter and setter, so a caller can build an item by hand and change it later.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PopupItemInfo implements Serializable {
    private int ID;
    private String name;
    private String type_id;
    private String problem_type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }
}
