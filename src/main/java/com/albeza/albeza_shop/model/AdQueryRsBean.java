/*
 * Gson model of the ad answer: a status flag and one ad in data. ADVInfo reuses this shape.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class AdQueryRsBean implements Serializable {
    /**
     * False when the field is missing.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String type;
        private String img;
        private String video;
        private String link;
        private String title;
        /**
         * Gson maps fields by name, so secondTtype must keep this spelling to match the JSON key.
         */
        private String secondTtype;
        /**
         * These counts stay 0 when absent from the answer.
         */
        private int indexNumber;
        private int effNumber;
        private int timeNumber;

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getVideo() {
            return video;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getSecondTtype() {
            return secondTtype;
        }

        public int getIndexNumber() {
            return indexNumber;
        }

        public int getEffNumber() {
            return effNumber;
        }

        public int getTimeNumber() {
            return timeNumber;
        }
    }
}
