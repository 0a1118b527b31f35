/*
 * Adds to JsonHeader a body with an order's amount and trade_status, both strings, so a caller
 * compares the status as text and parses the amount.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GpayQueryOrderInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String amount;
        private String trade_status;

        public String getAmount() {
            return amount;
        }

        public String getTrade_status() {
            return trade_status;
        }
    }
}
