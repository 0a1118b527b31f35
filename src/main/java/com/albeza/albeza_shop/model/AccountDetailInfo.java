/*
 * Carries one settlement or withdrawal detail record: the class extends JsonHeader and adds one
 * BodyEntity that holds the record's fields. The body is plain mutable state with no validation.
 * Each getter returns its field as last set, so an unset field reads back as null for strings, 0
 * for id, 0.0 for the double amounts and 0L for create_time. Amounts come in two forms: amount,
 * actual_fee, fee_amount and out_amount are doubles, while verification_fee, merchant_price and
 * settle_fee are strings, so code that adds or compares them must parse the strings first.
 */
package com.albeza.albeza_shop.model;

public class AccountDetailInfo extends JsonHeader {

    /**
     * Null until setBody runs, so getBody().getAmount() on a fresh instance throws a
     * NullPointerException.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Static nested, so a BodyEntity can be built on its own without an enclosing
     * AccountDetailInfo; the underscored field names are the names any field-based mapper will
     * look for, so renaming one changes what gets filled.
     */
    public static class BodyEntity {
        /**
         * Amounts are doubles, so sums carry binary rounding, for example 0.1 + 0.2 gives
         * 0.30000000000000004; round or format before showing a total.
         */
        private double amount;
        /**
         * settle_type_n is a separate field from settle_type, and settle_status1 from
         * settle_status; nothing here keeps each pair consistent.
         */
        private String settle_type_n;
        private double actual_fee;
        private String settle_status1;
        private String order_no;
        private String bank_name;
        private String merchant_no;
        private String settle_type;
        private String merchant_name;
        private int id;
        private String in_acc_no;
        private String settle_status;
        /**
         * A long with no unit fixed by this class; it holds whatever scale the sender uses.
         */
        private long create_time;
        private double fee_amount;
        private double out_amount;
        /**
         * verification_fee, merchant_price and settle_fee are strings, so a null or non-numeric
         * value is stored and returned unchanged.
         */
        private String verification_fee;
        private String pay_method_n;
        private String merchant_price;
        private String settle_fee;

        /**
         * 结算方式
         */
        public String getPay_method_n() {
            return pay_method_n;
        }

        public void setPay_method_n(String pay_method_n) {
            this.pay_method_n = pay_method_n;
        }

        /**
         * Returns 0.0 when never set, which cannot be told apart from a real zero amount.
         */
        public double getOut_amount() {
            return out_amount;
        }

        public void setOut_amount(double out_amount) {
            this.out_amount = out_amount;
        }

        /**
         * 提现金额
         */
        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }


        /**
         * 手续费
         */
        public double getFee_amount() {
            return fee_amount;
        }

        public void setFee_amount(double fee_amount) {
            this.fee_amount = fee_amount;
        }

        /**
         * 成功提现
         */
        public double getActual_fee() {
            return actual_fee;
        }

        public void setActual_fee(double actual_fee) {
            this.actual_fee = actual_fee;
        }


        public long getCreate_time() {
            return create_time;
        }


        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getSettle_status1() {
            return settle_status1;
        }

        public void setSettle_status1(String settle_status1) {
            this.settle_status1 = settle_status1;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getIn_acc_no() {
            return in_acc_no;
        }

        public void setIn_acc_no(String in_acc_no) {
            this.in_acc_no = in_acc_no;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getSettle_type() {
            return settle_type;
        }

        public void setSettle_type(String settle_type) {
            this.settle_type = settle_type;
        }

        public String getSettle_status() {
            return settle_status;
        }

        public void setSettle_status(String settle_status) {
            this.settle_status = settle_status;
        }

        public String getSettle_type_n() {
            return settle_type_n;
        }

        public void setSettle_type_n(String settle_type_n) {
            this.settle_type_n = settle_type_n;
        }

        /**
         * 提现服务费
         */
        public String getVerification_fee() {
            return verification_fee;
        }

        public void setVerification_fee(String verification_fee) {
            this.verification_fee = verification_fee;
        }

        /**
         * 实际手续费
         */
        public String getMerchant_price() {
            return merchant_price;
        }

        public void setMerchant_price(String merchant_price) {
            this.merchant_price = merchant_price;
        }


        /**
         * 手续费
         */
        public String getSettle_fee() {
            return settle_fee;
        }

        public void setSettle_fee(String settle_fee) {
            this.settle_fee = settle_fee;
        }
    }
}
