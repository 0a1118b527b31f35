/*
 * Holds one transaction record's detail as a header-plus-body pair: the class inherits whatever
 * JsonHeader carries and adds a single BodyEntity that keeps every per-transaction value.
 * BodyEntity is a flat bean of private fields. Each field is reached only through a getter and
 * setter that read or write that one field, with no checks, conversion or cross-field logic.
 * Callers fill it through the setters and read it back through the getters. Nothing here ties one
 * field to another, so a status code and its matching text stay in step only if whoever sets them
 * keeps them so.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Java serialization writes the fields declared in JsonHeader only if JsonHeader is itself
 * Serializable. If it is not, those fields are skipped, and JsonHeader needs an accessible no-arg
 * constructor for deserialization to succeed.
 */
public class RecordDetailInfo extends JsonHeader implements Serializable {

    /**
     * Null until setBody is called. Serializing the outer object also serializes this nested
     * object, which is why BodyEntity implements Serializable as well.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Static nested, so it needs no enclosing RecordDetailInfo instance and can be built and
     * serialized on its own. Implementing Serializable lets it travel with the outer object, since
     * a non-null field of a non-serializable type would make writeObject throw
     * NotSerializableException.
     */
    public static class BodyEntity implements Serializable{

        /**
         * Primitive fields start at 0, 0L or 0.0 when never set, so an unset id, amount or status
         * cannot be told apart from a real zero.
         */
        private int id;
        private String order_no;
        /**
         * Carried as a raw long, with no unit or conversion applied here; any date formatting
         * happens in the caller.
         */
        private long trans_time;
        /**
         * Amounts and most fees here are double, while merchant_price, deduction_mer_fee and
         * mer_actual_fee further down are String, so code that combines them has to parse the
         * String ones first.
         */
        private double trans_amount;
        private String pay_method;
        private String settlement_method;
        /**
         * settle_status holds a numeric code and settle_status_n a separate string, and neither
         * setter touches the other field, so the two can disagree. The same holds for the
         * trans_type/trans_type_n and pay_method/pay_method_n pairs.
         */
        private int settle_status;
        private double merchant_fee;
        private String merchant_name;
        private String device_sn;
        private String settle_status_n;
        private String trans_status_n;
        private String pay_method_n;
        private String n_prm;
        private String unionpay_mer_no;
        private String bp_name;
        private String acq_order_no ;
        /**
         * Starts as the empty string, unlike the other String fields, which start as null.
         * getOrder_type therefore returns "" until a setter call replaces it, though
         * setOrder_type(null) still stores null.
         */
        private String order_type="";

        private String account_no;
        private String bank_name;
        private String acq_enname;
        private String trans_type;
        private String trans_type_n;
        private String merchant_no;
        private String acq_serial_no;
        private String acq_batch_no;

        private String acq_reference_no;
        private String acq_auth_no;

        private String nonce_str;
        private String sign_img;
        private double verification_fee;
        private double actual_fee;
        private String merchant_price;
        private String acq_terminal_no;
        private String acq_merchant_no;
        private String acq_merchant_name;

        /**
         * Its getter is named getIsZJX, so JavaBeans introspection reports a property called
         * isZJX. The is-prefix getter form applies only to boolean properties, and this field is a
         * String.
         */
        private String isZJX;

        private String deduction_mer_fee;
        private double deduction_fee;
        private String mer_actual_fee;
        private String bx_type;
        private String special;
        private int tisId;
        public int getTisId() {
            return tisId;
        }

        public void setTisId(int tisId) {
            this.tisId = tisId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public long getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(long trans_time) {
            this.trans_time = trans_time;
        }

        public double getTrans_amount() {
            return trans_amount;
        }

        public void setTrans_amount(double trans_amount) {
            this.trans_amount = trans_amount;
        }

        public String getPay_method() {
            return pay_method;
        }

        public void setPay_method(String pay_method) {
            this.pay_method = pay_method;
        }

        public String getSettlement_method() {
            return settlement_method;
        }

        public void setSettlement_method(String settlement_method) {
            this.settlement_method = settlement_method;
        }

        public int getSettle_status() {
            return settle_status;
        }

        public void setSettle_status(int settle_status) {
            this.settle_status = settle_status;
        }

        public double getMerchant_fee() {
            return merchant_fee;
        }

        public void setMerchant_fee(double merchant_fee) {
            this.merchant_fee = merchant_fee;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getSettle_status_n() {
            return settle_status_n;
        }

        public void setSettle_status_n(String settle_status_n) {
            this.settle_status_n = settle_status_n;
        }

        public String getAccount_no() {
            return account_no;
        }

        public void setAccount_no(String account_no) {
            this.account_no = account_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAcq_enname() {
            return acq_enname;
        }

        public void setAcq_enname(String acq_enname) {
            this.acq_enname = acq_enname;
        }

        public String getTrans_type() {
            return trans_type;
        }

        public void setTrans_type(String trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_status_n() {
            return trans_status_n;
        }

        public void setTrans_status_n(String trans_status_n) {
            this.trans_status_n = trans_status_n;
        }

        public String getTrans_type_n() {
            return trans_type_n;
        }

        public void setTrans_type_n(String trans_type_n) {
            this.trans_type_n = trans_type_n;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getAcq_serial_no() {
            return acq_serial_no;
        }

        public void setAcq_serial_no(String acq_serial_no) {
            this.acq_serial_no = acq_serial_no;
        }

        public String getAcq_batch_no() {
            return acq_batch_no;
        }

        public void setAcq_batch_no(String acq_batch_no) {
            this.acq_batch_no = acq_batch_no;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public void setAcq_reference_no(String acq_reference_no) {
            this.acq_reference_no = acq_reference_no;
        }

        public String getAcq_auth_no() {
            return acq_auth_no;
        }

        public void setAcq_auth_no(String acq_auth_no) {
            this.acq_auth_no = acq_auth_no;
        }

        public String getBp_name(){
                return bp_name;
            }

        public void setBp_name(String bp_name) {
            this.bp_name = bp_name;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getSign_img() {
            return sign_img;
        }

        public void setSign_img(String sign_img) {
            this.sign_img = sign_img;
        }

        public String getPay_method_n() {
            return pay_method_n;
        }

        public void setPay_method_n(String pay_method_n) {
            this.pay_method_n = pay_method_n;
        }
        /**
         * Returns the stored double as is; no rounding is applied, so formatting for display is
         * left to the caller.
         */
        public double getVerification_fee() {
            return verification_fee;
        }

        public void setVerification_fee(double verification_fee) {
            this.verification_fee = verification_fee;
        }

        public double getActual_fee() {
            return actual_fee;
        }

        public void setActual_fee(double actual_fee) {
            this.actual_fee = actual_fee;
        }

        public double getDeduction_fee() {
            return deduction_fee;
        }

        public void setDeduction_fee(double deduction_fee) {
            this.deduction_fee = deduction_fee;
        }

        /**
         * Returns a String even though the related deduction_fee is a double; the two are stored
         * independently and nothing here derives one from the other.
         */
        public String getDeduction_mer_fee() {
            return deduction_mer_fee;
        }

        public void setDeduction_mer_fee(String deduction_mer_fee) {
            this.deduction_mer_fee = deduction_mer_fee;
        }

        public String getMer_actual_fee() {
            return mer_actual_fee;
        }

        public void setMer_actual_fee(String mer_actual_fee) {
            this.mer_actual_fee = mer_actual_fee;
        }

        public String getMerchant_price() {
            return merchant_price;
        }

        public void setMerchant_price(String merchant_price) {
            this.merchant_price = merchant_price;
        }

        public String getAcq_merchant_name() {
            return acq_merchant_name;
        }

        public void setAcq_merchant_name(String acq_merchant_name) {
            this.acq_merchant_name = acq_merchant_name;
        }

        public String getAcq_merchant_no() {
            return acq_merchant_no;
        }

        public void setAcq_merchant_no(String acq_merchant_no) {
            this.acq_merchant_no = acq_merchant_no;
        }

        public String getAcq_terminal_no() {
            return acq_terminal_no;
        }

        public void setAcq_terminal_no(String acq_terminal_no) {
            this.acq_terminal_no = acq_terminal_no;
        }

        public String getIsZJX() {
            return isZJX;
        }

        public void setIsZJX(String isZJX) {
            this.isZJX = isZJX;
        }

        public String getBx_type() {
            return bx_type;
        }

        public void setBx_type(String bx_type) {
            this.bx_type = bx_type;
        }

        public String getN_prm() {
            return n_prm;
        }

        public void setN_prm(String n_prm) {
            this.n_prm = n_prm;
        }

        public String getSpecial() {
            return special;
        }

        public void setSpecial(String special) {
            this.special = special;
        }

        public String getUnionpay_mer_no() {
            return unionpay_mer_no;
        }

        public void setUnionpay_mer_no(String unionpay_mer_no) {
            this.unionpay_mer_no = unionpay_mer_no;
        }

        public String getAcq_order_no() {
            return acq_order_no;
        }

        public void setAcq_order_no(String acq_order_no) {
            this.acq_order_no = acq_order_no;
        }

        public String getOrder_type(){
                return order_type;
        }

        public void setOrder_type(String order_type){
                this.order_type=order_type;
        }
    }
}
