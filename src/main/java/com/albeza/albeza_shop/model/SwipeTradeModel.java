/*
 * Holds the result of a card transaction reply: header fields come from JsonHeader, and the body
 * holds terminal, batch, serial, merchant, card and amount details plus acquirer-side values of
 * several of them. Both the reply and its body implement Serializable, so a filled object can be
 * written out as a whole, though the fields inherited from JsonHeader are written only if
 * JsonHeader is itself Serializable. Values are set and read only through plain accessors, and the
 * body's toString is the only method that combines them.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SwipeTradeModel extends JsonHeader implements Serializable {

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

    /**
     * Body of the reply; every field is a String except amount, which is a double, so fee and
     * amount have different types and must be converted before they are combined.
     */
    public static class BodyEntity implements Serializable {

        private String divNo;
        private String terminalNo;          // 终端号
        /**
         * A double defaults to 0.0, so an unset amount cannot be told apart from a zero-value
         * transaction, and binary rounding applies when amounts are summed.
         */
        private double amount;          // 交易金额
        private String bjournal;        // 流水
        private String batchNo;         // 批次号
        private String transTime;        // 交易时间
        private String posMid;          // 交易商户编号
        /**
         * The acq-prefixed fields are stored apart from terminalNo, batchNo and serialNo; nothing
         * here copies one set into the other or compares them.
         */
        private String acqMerchantName;
        private String orderId;
        /**
         * Text, unlike amount; parse it before comparing it with amount.
         */
        private String fee;
        private String acqMerchantNo;
        private String userName;
        private String acqReferenceNo;
        private String cardNo;                   // 卡号
        private String acqBatchNo;
        private String serialNo;              // 流水号
        private String transType;                 // 交易类型
        private String acqTerminalNo;
        private String acqSerialNo;
        private String acqEnname;
        private String cardType;            // 卡类型
        private String isZJX;               // 是否是直接消
        private String bxType;               // 是否是半小时签名值

        /**
         * The cardType accessors sit apart from the others but work the same way: a plain set and
         * get with no validation.
         */
        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getDivNo() {
            return divNo;
        }

        public void setDivNo(String divNo) {
            this.divNo = divNo;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getBjournal() {
            return bjournal;
        }

        public void setBjournal(String bjournal) {
            this.bjournal = bjournal;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public String getPosMid() {
            return posMid;
        }

        public void setPosMid(String posMid) {
            this.posMid = posMid;
        }

        public String getAcqMerchantName() {
            return acqMerchantName;
        }

        public void setAcqMerchantName(String acqMerchantName) {
            this.acqMerchantName = acqMerchantName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public void setAcqMerchantNo(String acqMerchantNo) {
            this.acqMerchantNo = acqMerchantNo;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAcqReferenceNo() {
            return acqReferenceNo;
        }

        public void setAcqReferenceNo(String acqReferenceNo) {
            this.acqReferenceNo = acqReferenceNo;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getAcqBatchNo() {
            return acqBatchNo;
        }

        public void setAcqBatchNo(String acqBatchNo) {
            this.acqBatchNo = acqBatchNo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getAcqTerminalNo() {
            return acqTerminalNo;
        }

        public void setAcqTerminalNo(String acqTerminalNo) {
            this.acqTerminalNo = acqTerminalNo;
        }

        public String getAcqSerialNo() {
            return acqSerialNo;
        }

        public void setAcqSerialNo(String acqSerialNo) {
            this.acqSerialNo = acqSerialNo;
        }

        public String getAcqEnname() {
            return acqEnname;
        }

        public void setAcqEnname(String acqEnname) {
            this.acqEnname = acqEnname;
        }

        /**
         * Builds a one-line dump of the fields from divNo to acqSerialNo in declaration order,
         * quoting the strings and printing amount unquoted; acqEnname, cardType, isZJX and bxType
         * are left out, so any field added later appears only if it is appended here by hand.
         */
        @Override
        public String toString() {
            // A null string field still prints inside the quotes, so with divNo null and amount
            // 12.5 the result starts BodyEntity{divNo='null', terminalNo=... and later shows
            // amount=12.5.
            return "BodyEntity{" +
                    "divNo='" + divNo + '\'' +
                    ", terminalNo='" + terminalNo + '\'' +
                    ", amount=" + amount +
                    ", bjournal='" + bjournal + '\'' +
                    ", batchNo='" + batchNo + '\'' +
                    ", transTime='" + transTime + '\'' +
                    ", posMid='" + posMid + '\'' +
                    ", acqMerchantName='" + acqMerchantName + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", fee='" + fee + '\'' +
                    ", acqMerchantNo='" + acqMerchantNo + '\'' +
                    ", userName='" + userName + '\'' +
                    ", acqReferenceNo='" + acqReferenceNo + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", acqBatchNo='" + acqBatchNo + '\'' +
                    ", serialNo='" + serialNo + '\'' +
                    ", transType='" + transType + '\'' +
                    ", acqTerminalNo='" + acqTerminalNo + '\'' +
                    ", acqSerialNo='" + acqSerialNo + '\'' +
                    '}';
        }

        /**
         * isZJX and bxType are plain strings; no fixed set of values is checked here.
         */
        public String getIsZJX() {
            return isZJX;
        }

        public void setIsZJX(String isZJX) {
            this.isZJX = isZJX;
        }

        public String getBxType() {
            return bxType;
        }

        public void setBxType(String bxType) {
            this.bxType = bxType;
        }
    }
}
