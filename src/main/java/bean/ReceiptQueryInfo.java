/*
 * Holds a receipt query answer: code and msg, with the receipt text in data.receipt.
 */
package bean;

import java.io.Serializable;

public class ReceiptQueryInfo implements Serializable {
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
        private String receipt;

        public String getReceipt() {
            return receipt;
        }
    }
}
