/*
 * Holds one order as a header inherited from JsonHeader plus a BodyEntity of string fields. The
 * class has getters only, so nothing here assigns a field, and each getter returns null until the
 * object is filled from outside.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ShopOrderModel extends JsonHeader {
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Every value, the amount included, is kept as a String, so any arithmetic or comparison needs
     * parsing by the caller.
     */
    public static class BodyEntity implements Serializable {
        private String amount;
        private String accountName;
        private String merchantNo;
        private String orderId;
        private String czfOrderId;
        private String mobile;
        private String merchantName;
        private String merchantId;
        private String terminalId;
        private String msgCode;

        public String getAmount() {
            return amount;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCzfOrderId() {
            return czfOrderId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getTerminalId() {
            return terminalId;
        }

        public String getMsgCode() {
            return msgCode;
        }
    }
}
