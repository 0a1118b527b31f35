/*
 * Reply for summary figures, with header fields from JsonHeader and a body that holds the counts
 * as strings and the money total as a double.
 */
package com.albeza.albeza_shop.model;

public class ShopIndexModel extends  JsonHeader{

    /**
     * Null until setBody is called.
     */
    private BodyEntity body;

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public BodyEntity getBody() {
        return body;
    }



    public static class BodyEntity {
        private String dealNum; //交易笔数
        /**
         * Primitive double starting at 0, so an unset total reads as 0.0 rather than null.
         */
        private double money= 0; //交易金额
        private String serviceNum; //服务人员数量
        private String storeNum; //门店数量

        /**
         * Starts as "0" while dealNum, serviceNum and storeNum start null, so only this count has
         * a usable value before it is set.
         */
        private String count  = "0"; //机具总数

        public void setDealNum(String dealNum) {
            this.dealNum = dealNum;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setServiceNum(String serviceNum) {
            this.serviceNum = serviceNum;
        }

        public void setStoreNum(String storeNum) {
            this.storeNum = storeNum;
        }

        public String getDealNum() {
            return dealNum;
        }

        public double getMoney() {
            return money;
        }

        public String getServiceNum() {
            return serviceNum;
        }

        public String getStoreNum() {
            return storeNum;
        }


        public void setCount(String count) {
            this.count = count;
        }

        public String getCount() {
            return count;
        }
    }


}
