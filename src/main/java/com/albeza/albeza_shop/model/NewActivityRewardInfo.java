/*
 * Holds the reward status of a sales promotion: the JsonHeader fields plus one BodyBean with
 * target, total and reward amounts, status codes, a reward time window and a progress proportion.
 * BodyBean starts with defaults, so a freshly built one reads "0" for both statuses, "0.00" for
 * the three amounts and 0 for proportion, and those values remain until a setter replaces them.
 * The time fields, remark and activeOrder have no default and read null.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * 大促奖励信息实体类
 */
public class NewActivityRewardInfo extends JsonHeader implements Serializable{

    /**
     * Null until setBody is called, so the BodyBean defaults only apply once a body is present.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Static and Serializable, so it can be created without a NewActivityRewardInfo and serialized
     * on its own.
     */
    public static class BodyBean implements Serializable{
        /**
         * Defaults to "0"; calling the setter with null replaces the default with null.
         */
        private String activityTargetStatus = "0";
        /**
         * rewardEndTime and rewardStartTime have no default and are kept as unparsed text.
         */
        private String rewardEndTime;
        /**
         * The amounts are text with two decimals, so arithmetic needs parsing first, for example
         * new BigDecimal("0.00").
         */
        private String targetAmount = "0.00";
        private String remark;
        private String activeOrder;
        private String rewardAmount = "0.00";
        private String rewardStartTime;
        private String rewardAccountStatus = "0";
        private String totalAmount = "0.00";
        /**
         * Primitive int defaulting to 0; no range is enforced, so any int can be set.
         */
        private int proportion = 0;

        public String getActivityTargetStatus() {
            return activityTargetStatus;
        }

        public void setActivityTargetStatus(String activityTargetStatus) {
            this.activityTargetStatus = activityTargetStatus;
        }

        public String getRewardEndTime() {
            return rewardEndTime;
        }

        public void setRewardEndTime(String rewardEndTime) {
            this.rewardEndTime = rewardEndTime;
        }

        public String getTargetAmount() {
            return targetAmount;
        }

        public void setTargetAmount(String targetAmount) {
            this.targetAmount = targetAmount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getActiveOrder() {
            return activeOrder;
        }

        public void setActiveOrder(String activeOrder) {
            this.activeOrder = activeOrder;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(String rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getRewardStartTime() {
            return rewardStartTime;
        }

        public void setRewardStartTime(String rewardStartTime) {
            this.rewardStartTime = rewardStartTime;
        }

        /**
         * Returns "0" for a new BodyBean until a value is set.
         */
        public String getRewardAccountStatus() {
            return rewardAccountStatus;
        }

        public void setRewardAccountStatus(String rewardAccountStatus) {
            this.rewardAccountStatus = rewardAccountStatus;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Returns the stored int with no scaling or bounds.
         */
        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }
    }
}
