/*
 * Holds a three-part result: a header, a body and a data section, each a nested static class
 * reached through plain getters and setters on the outer object. The header carries a success flag
 * plus two error fields. The body groups alert entries: one entry of each of two kinds and a list
 * of a third kind. No method validates, copies or derives anything, so every field is null, or
 * false for the flag, until its setter runs, and readers must check each level for null before
 * going deeper.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class PopUpAlertRsBean {

    /**
     * Null until setHeader runs; getHeader returns the same instance that was set, so changes made
     * through it show up in this object.
     */
    private HeaderBean header;
    private BodyBean body;
    private DataBean data;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A header whose setters never ran reads as not succeeded, because the boolean defaults to
     * false.
     */
    public static class HeaderBean {

        /**
         * Typed Object, so any value can be stored here and in errMsg; callers need an instanceof
         * check or a cast before using either one as text or as a number.
         */
        private Object error;
        private Object errMsg;
        private boolean succeed;

        public Object getError() {
            return error;
        }

        public void setError(Object error) {
            this.error = error;
        }

        public Object getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(Object errMsg) {
            this.errMsg = errMsg;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * superPush and vipRedBag hold one entry each, while popupVip holds any number of entries,
     * including none.
     */
    public static class BodyBean {

        private SuperPushBean superPush;
        private VipRedBagBean vipRedBag;
        /**
         * The setter stores the caller's list reference without copying it. Later edits to that
         * list, or to the one getPopupVip returns, change this bean's contents, and a null list
         * stays distinct from an empty one.
         */
        private List<PopupVipBean> popupVip;

        public SuperPushBean getSuperPush() {
            return superPush;
        }

        public void setSuperPush(SuperPushBean superPush) {
            this.superPush = superPush;
        }

        public VipRedBagBean getVipRedBag() {
            return vipRedBag;
        }

        public void setVipRedBag(VipRedBagBean vipRedBag) {
            this.vipRedBag = vipRedBag;
        }

        public List<PopupVipBean> getPopupVip() {
            return popupVip;
        }

        public void setPopupVip(List<PopupVipBean> popupVip) {
            this.popupVip = popupVip;
        }

        /**
         * Every field is a String, including isAlert, so a flag-like value is held as text and
         * must be compared as text rather than tested as a boolean.
         */
        public static class SuperPushBean {

            private String isAlert;
            private String goods_id;
            private String alertUrl;
            private String redirectType;
            private String alertMsg;

            public String getIsAlert() {
                return isAlert;
            }

            public void setIsAlert(String isAlert) {
                this.isAlert = isAlert;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getAlertUrl() {
                return alertUrl;
            }

            public void setAlertUrl(String alertUrl) {
                this.alertUrl = alertUrl;
            }

            public String getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(String redirectType) {
                this.redirectType = redirectType;
            }

            public String getAlertMsg() {
                return alertMsg;
            }

            public void setAlertMsg(String alertMsg) {
                this.alertMsg = alertMsg;
            }
        }

        /**
         * Same shape as SuperPushBean without goods_id and alertMsg, plus maxAmount, which is kept
         * as a String; any arithmetic needs the caller to parse it and to handle null or
         * non-numeric text.
         */
        public static class VipRedBagBean {

            private String isAlert;
            private String alertUrl;
            private String redirectType;
            private String maxAmount;

            public String getIsAlert() {
                return isAlert;
            }

            public void setIsAlert(String isAlert) {
                this.isAlert = isAlert;
            }

            public String getAlertUrl() {
                return alertUrl;
            }

            public void setAlertUrl(String alertUrl) {
                this.alertUrl = alertUrl;
            }

            public String getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(String redirectType) {
                this.redirectType = redirectType;
            }

            public String getMaxAmount() {
                return maxAmount;
            }

            public void setMaxAmount(String maxAmount) {
                this.maxAmount = maxAmount;
            }
        }

        /**
         * One instance per element of BodyBean's popupVip list; it is like SuperPushBean without
         * goods_id but with imgUrl.
         */
        public static class PopupVipBean {

            private String isAlert;
            private String alertUrl;
            private String redirectType;
            private String alertMsg;
            private String imgUrl;

            public String getIsAlert() {
                return isAlert;
            }

            public void setIsAlert(String isAlert) {
                this.isAlert = isAlert;
            }

            public String getAlertUrl() {
                return alertUrl;
            }

            public void setAlertUrl(String alertUrl) {
                this.alertUrl = alertUrl;
            }

            public String getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(String redirectType) {
                this.redirectType = redirectType;
            }

            public String getAlertMsg() {
                return alertMsg;
            }

            public void setAlertMsg(String alertMsg) {
                this.alertMsg = alertMsg;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }

    /**
     * Declares no fields or methods, so an instance holds no data and two instances differ only by
     * identity.
     */
    public static class DataBean {
    }
}
