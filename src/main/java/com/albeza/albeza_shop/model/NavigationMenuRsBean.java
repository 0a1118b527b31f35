/*
 * Carries the footer navigation menu response: the JsonHeader fields plus a list of BodyBean menu
 * entries. Each entry holds a name, a normal and a clicked image name, a link, status and
 * recommendation flags, paging fields and VIP-level display data. Every entry field is a String,
 * including ones that look numeric, so the sample id 13 or timestamp 1519904746000 in the comment
 * would be held as "13" and "1519904746000". Any numeric or date use needs parsing by the caller.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 脚部导航菜单栏默认菜单展示对应实体类
 */
public class NavigationMenuRsBean extends JsonHeader implements Serializable{

    /**
     * Null until setBody is called; the list is kept in the order given and is not copied.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * Declared static so entries can be created without an enclosing NavigationMenuRsBean.
     */
    public static class BodyBean {
        /**
         * id : 13
         * lastUpdateTime : 1519904746000
         * offset : 0
         * businessNo : BP001
         * createTime : 1518580632000
         * limit : 2
         * isRecommended : 1
         * menuName : 流水
         * menuImg : show_flow_img
         * id : 2
         * menuStatus : 0
         * menuClickImg : show_recom_flow_img
         */
        private String allianceNo;
        /**
         * levelName, rateShowName and vipLevel are free text with no link to each other in this
         * class.
         */
        private String levelName;
        private String rateShowName;
        private String vipLevel;
        private String operator;
        private String recommendedIcon;

        /**
         * A String with no fixed set of values enforced here.
         */
        private String showDateType;
        private String id;
        /**
         * A millisecond-style value held as text; for example "1519904746000" needs Long.parseLong
         * before it can be used as a time.
         */
        private String lastUpdateTime;
        /**
         * offset and limit are Strings, so paging needs Integer.parseInt, which throws on null or
         * non-numeric text such as an empty string.
         */
        private String offset;
        private String businessNo;
        private String createTime;
        private String limit;
        /**
         * The sample shows "1", and menuStatus shows "0"; as Strings they must be compared with
         * equals, not ==.
         */
        private String isRecommended;
        private String menuName;
        /**
         * The sample holds a name such as show_flow_img rather than a link; menuClickImg holds the
         * image name for the clicked state.
         */
        private String menuImg;
        private String menuStatus;
        /**
         * Absent from the sample, so it may well be null for entries without a link.
         */
        private String menuLink;
        private String menuClickImg;
        /**
         * Free-form extra data kept as one String; nothing here parses it.
         */
        private String extend;

        public String getAllianceNo() {
            return allianceNo;
        }

        public void setAllianceNo(String allianceNo) {
            this.allianceNo = allianceNo;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getRateShowName() {
            return rateShowName;
        }

        public void setRateShowName(String rateShowName) {
            this.rateShowName = rateShowName;
        }

        public String getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getRecommendedIcon() {
            return recommendedIcon;
        }

        public void setRecommendedIcon(String recommendedIcon) {
            this.recommendedIcon = recommendedIcon;
        }

        public String getShowDateType() {
            return showDateType;
        }

        public void setShowDateType(String showDateType) {
            this.showDateType = showDateType;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }

        /**
         * Returns the raw text; a missing offset comes back as null rather than 0.
         */
        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getMenuImg() {
            return menuImg;
        }

        public void setMenuImg(String menuImg) {
            this.menuImg = menuImg;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getBusinessNo() {
            return businessNo;
        }

        public void setBusinessNo(String businessNo) {
            this.businessNo = businessNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Same as offset: the raw String, with null when the value is absent.
         */
        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getIsRecommended() {
            return isRecommended;
        }

        public void setIsRecommended(String isRecommended) {
            this.isRecommended = isRecommended;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMenuStatus() {
            return menuStatus;
        }

        public void setMenuStatus(String menuStatus) {
            this.menuStatus = menuStatus;
        }

        public String getMenuLink() {
            return menuLink;
        }

        public void setMenuLink(String menuLink) {
            this.menuLink = menuLink;
        }

        /**
         * Returns the clicked-state image name, which the sample shows as different from menuImg
         * (show_recom_flow_img versus show_flow_img).
         */
        public String getMenuClickImg() {
            return menuClickImg;
        }

        public void setMenuClickImg(String menuClickImg) {
            this.menuClickImg = menuClickImg;
        }
    }
}
