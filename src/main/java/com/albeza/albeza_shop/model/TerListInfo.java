/*
 * Nests the data two levels deep: neither TerListInfo nor BodyBean declares a field. Only
 * TerListBean carries values, the type name, sn and image URL of one item.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class TerListInfo implements Serializable {

    public static class BodyBean implements Serializable {

        public static class TerListBean implements Serializable {
            private String type_name;
            private String sn;
            private String image_url;

            public String getType_name() {
                return type_name;
            }

            public String getSn() {
                return sn;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
