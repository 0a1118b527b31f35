/*
 * Carries a list of button entries after the JsonHeader fields, each with a name, icon, link,
 * display flags, content text and image URL. getBody returns null, not an empty list, when nothing
 * was filled.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class VipScoreBean extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String btnName;
        private String btnIcon;
        private String btnLink;
        /**
         * isShowTop and showType are strings, so a caller tests them by string comparison rather
         * than as a boolean or number.
         */
        private String isShowTop;
        private String showType;
        private String content;
        private String imgUrl;

        public String getBtnName() {
            return btnName;
        }

        public String getBtnIcon() {
            return btnIcon;
        }

        public String getBtnLink() {
            return btnLink;
        }

        public String getIsShowTop() {
            return isShowTop;
        }

        public String getShowType() {
            return showType;
        }

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
