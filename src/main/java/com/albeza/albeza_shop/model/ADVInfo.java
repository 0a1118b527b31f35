package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ADVInfo implements Serializable {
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
        private String link;
        private String title;

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}
