/*
 * Models an answer whose body is a list rather than an object, each entry pairing a problem_type
 * code with a type_name string.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class FeedBackTypeInfo extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String problem_type;
        private String type_name;

        public String getProblem_type() {
            return problem_type;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
