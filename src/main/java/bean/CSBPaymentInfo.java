/*
 * Holds a status code, a message and one nested record of transaction fields, such as the
 * transaction id, the amount and the order id, all kept as strings. Gson's SerializedName
 * annotation marks the beans for JSON mapping. Fields without the annotation bind by their Java
 * names under Gson's default naming. The getters and setters only read and write the fields, with
 * no checks or conversion.
 */
package bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance needs every non-transient field to be serializable, which
 * holds here because String and both nested bean classes implement Serializable.
 */
public class CSBPaymentInfo implements Serializable{

    private String code;
    private String msg;
    /**
     * Stays null when the source JSON has no matching key, so callers must null-check before
     * reading its fields.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private String idTxn;
        private String payType;
        /**
         * Kept as the raw string with no parsing, so its format and precision are whatever the
         * source supplied.
         */
        private String amt;
        private String txnFlag;
        private String idTxnCtrl;
        private String orderId;
        private String txnTime;
        private String voucherNum;
        private String termTraceNo;
        private String authCode;

        /**
         * The only nested object inside DataBean, and likewise null when absent from the input.
         */
        private TunnelDataBean tunnelData;


        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public TunnelDataBean getTunnelData() {
            return tunnelData;
        }

        public void setTunnelData(TunnelDataBean tunnelData) {
            this.tunnelData = tunnelData;
        }

        /**
         * Like the enclosing beans this class is Serializable, so a DataBean whose tunnelData
         * is non-null can be Java-serialized.
         */
        public static class TunnelDataBean implements Serializable{
            /**
             * The dotted JSON key cannot be a Java identifier, so this annotation is what lets
             * Gson bind it to the field.
             */
            @SerializedName("bgw.specialflow")
            private String bgwSpecialFlow;

            public String getBgwSpecialFlow() {
                return bgwSpecialFlow;
            }

            public void setBgwSpecialFlow(String bgwSpecialFlow) {
                this.bgwSpecialFlow = bgwSpecialFlow;
            }
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getIdTxn() {
            return idTxn;
        }

        public void setIdTxn(String idTxn) {
            this.idTxn = idTxn;
        }

        public String getIdTxnCtrl() {
            return idTxnCtrl;
        }

        public void setIdTxnCtrl(String idTxnCtrl) {
            this.idTxnCtrl = idTxnCtrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getTermTraceNo() {
            return termTraceNo;
        }

        public void setTermTraceNo(String termTraceNo) {
            this.termTraceNo = termTraceNo;
        }

        public String getTxnFlag() {
            return txnFlag;
        }

        public void setTxnFlag(String txnFlag) {
            this.txnFlag = txnFlag;
        }

        public String getTxnTime() {
            return txnTime;
        }

        public void setTxnTime(String txnTime) {
            this.txnTime = txnTime;
        }

        public String getVoucherNum() {
            return voucherNum;
        }

        public void setVoucherNum(String voucherNum) {
            this.voucherNum = voucherNum;
        }
    }
}
