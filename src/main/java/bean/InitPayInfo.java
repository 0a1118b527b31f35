/*
 * Holds a payment initialisation answer: code and msg, with the order details in data. setData
 * lets a caller fill data itself, while code and msg have no setters here.
 */
package bean;

import java.io.Serializable;

public class InitPayInfo implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String sessionId;
        private String orderId;
        private String merchName;
        private String money;
        private String devKsn;
        private String unionMerNo;
        private String terNo;

        /**
         * sessionId, devKsn, unionMerNo and terNo can be set but have no getters in this class, so
         * they cannot be read back from here.
         */
        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getMerchName() {
            return merchName;
        }

        public void setMerchName(String merchName) {
            this.merchName = merchName;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setDevKsn(String devKsn) {
            this.devKsn = devKsn;
        }

        public void setUnionMerNo(String unionMerNo) {
            this.unionMerNo = unionMerNo;
        }

        public void setTerNo(String terNo) {
            this.terNo = terNo;
        }
    }
}
