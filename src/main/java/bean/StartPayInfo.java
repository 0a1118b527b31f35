/*
 * Holds a start-payment answer: code and msg, with the order id, amount and idTxnCtrl in data.
 * There are no setters, so only code outside these methods fills the fields.
 */
package bean;

import java.io.Serializable;

public class StartPayInfo implements Serializable {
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

    public static class DataBean implements Serializable {
        private String orderId;
        private String amt;
        private String idTxnCtrl;

        public String getOrderId() {
            return orderId;
        }

        public String getAmt() {
            return amt;
        }

        public String getIdTxnCtrl() {
            return idTxnCtrl;
        }
    }
}
