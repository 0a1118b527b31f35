/*
 * The outer class holds no fields of its own; only its nested Body carries data, one item with an
 * id, name, photo, remark and three more values.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    public static class Body implements Serializable {
        private int item_id;
        private String item_name;
        private String photo;
        private String remark;
        /**
         * example_photo has a setter but no getter, so a value written here cannot be read back
         * through this class.
         */
        private int example_photo;
        /**
         * filaPath and service_pic_name have both getter and setter, while item_id, item_name,
         * photo and remark can only be read.
         */
        private String filaPath;
        private String service_pic_name;

        public int getItem_id() {
            return item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRemark() {
            return remark;
        }

        public void setExample_photo(int example_photo) {
            this.example_photo = example_photo;
        }

        public String getFilaPath() {
            return filaPath;
        }

        public void setFilaPath(String filaPath) {
            this.filaPath = filaPath;
        }

        public String getService_pic_name() {
            return service_pic_name;
        }

        public void setService_pic_name(String service_pic_name) {
            this.service_pic_name = service_pic_name;
        }
    }
}
