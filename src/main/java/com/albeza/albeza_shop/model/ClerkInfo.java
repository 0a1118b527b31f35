/*
 * Models an answer whose header comes from JsonHeader and whose body holds a list of Content
 * entries, each a user id, name and mobile phone string. A reader goes getBody(), then
 * getContent(), then get(i), and any of these links may be null when unwritten.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class ClerkInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }
    }

    public static class Content implements Serializable {
        private String user_id;
        private String user_name;
        private String mobilephone;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobilephone() {
            return mobilephone;
        }
    }
}
