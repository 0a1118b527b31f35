/*
 * Adds a Body of activity values to what JsonHeader provides. The Body holds amounts as doubles
 * and times, texts and status values as Strings. It has plain getters and setters and does no
 * parsing, so any date handling or numeric checks happen in the code that reads it.
 */
package com.albeza.albeza_shop.model;

public class HappySendInfo extends JsonHeader {

    private Body body;

    /**
     * As the only declared constructor, it removes the implicit no-argument one, so every instance
     * must be built with a Body argument, which may be null; setBody can replace it later.
     */
    public HappySendInfo (Body body){
        this.body = body;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
        /**
         * The amount fields targetAmout, price, transTotal and surplusMoney are doubles that read
         * 0.0 when never set, and cashServiceId reads 0 likewise.
         */
        private double targetAmout;
        private double price;
        private String activitiesText;
        private String reachProgressText;
        /**
         * All time fields, from activeTime through overdueTime, are kept as raw Strings; nothing
         * here parses them or checks that startTime comes before endTime.
         */
        private String activeTime;
        private String cashTime;
        private String startTime;
        private String endTime;
        /**
         * popUp, status and showHappySend are Strings rather than booleans or enums, so callers
         * decide what each value means by comparing text.
         */
        private String popUp;
        private String status;
        private String withdrawalsTime;
        private double transTotal;
        private double surplusMoney;
        private String showHappySend;
        private int cashServiceId;
        private String overdueTime;

        public String getActiveTime() {
            return activeTime;
        }

        public void setActiveTime(String activeTime) {
            this.activeTime = activeTime;
        }

        public String getActivitiesText() {
            return activitiesText;
        }

        public void setActivitiesText(String activitiesText) {
            this.activitiesText = activitiesText;
        }

        public String getReachProgressText() {
            return reachProgressText;
        }

        public void setReachProgressText(String reachProgressText) {
            this.reachProgressText = reachProgressText;
        }

        public String getCashTime() {
            return cashTime;
        }

        public void setCashTime(String cashTime) {
            this.cashTime = cashTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getPopUp() {
            return popUp;
        }

        public void setPopUp(String popUp) {
            this.popUp = popUp;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Getter and setter keep the field's spelling targetAmout, so any code or key that uses
         * these names must match it exactly.
         */
        public double getTargetAmout() {
            return targetAmout;
        }

        public void setTargetAmout(double targetAmout) {
            this.targetAmout = targetAmout;
        }

        public String getWithdrawalsTime() {
            return withdrawalsTime;
        }

        public void setWithdrawalsTime(String withdrawalsTime) {
            this.withdrawalsTime = withdrawalsTime;
        }

        public double getTransTotal() {
            return transTotal;
        }

        public void setTransTotal(double transTotal) {
            this.transTotal = transTotal;
        }

        public double getSurplusMoney() {
            return surplusMoney;
        }

        public void setSurplusMoney(double surplusMoney) {
            this.surplusMoney = surplusMoney;
        }

        public String getShowHappySend() {
            return showHappySend;
        }

        public void setShowHappySend(String showHappySend) {
            this.showHappySend = showHappySend;
        }

        public int getCashServiceId() {
            return cashServiceId;
        }

        public void setCashServiceId(int cashServiceId) {
            this.cashServiceId = cashServiceId;
        }

        public String getOverdueTime() {
            return overdueTime;
        }

        public void setOverdueTime(String overdueTime) {
            this.overdueTime = overdueTime;
        }
    }
}
