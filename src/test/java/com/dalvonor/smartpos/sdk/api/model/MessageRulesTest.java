package com.dalvonor.smartpos.sdk.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.basic.util.IdCardUtil;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the SDK checks a caller's message against before anything is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRulesTest {

    @Test
    public void amountsAreYuanWithAtMostTwoDecimalsAndAboveZero() {
        assertTrue(AmountValidator.isValidAmount("0.01"));
        assertTrue(AmountValidator.isValidAmount("12.3"));
        assertTrue(AmountValidator.isValidAmount("100"));
        assertFalse(AmountValidator.isValidAmount("0.00"));
        assertFalse(AmountValidator.isValidAmount("1.234"));
        assertFalse(AmountValidator.isValidAmount("-1"));
        assertFalse(AmountValidator.isValidAmount("1,00"));
        assertFalse(AmountValidator.isValidAmount(null));
    }

    @Test
    public void idCardsNeedAValidBirthDateAndCheckCharacter() {
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardUtil.isValidIdCard("110105194912310021")); // wrong check character
        assertFalse(IdCardUtil.isValidIdCard("110105194913310023")); // month 13
        assertTrue(IdCardUtil.isValidIdCard("110105491231002"));     // old 15-digit form
        assertFalse(IdCardUtil.isValidIdCard("1101051949123100"));
    }

    @Test
    public void foreignCurrencyScanPaymentsNeedAValidIdCard() {
        BLScanCSBConsumeMsg msg = new BLScanCSBConsumeMsg();
        msg.payType = "CUPCSB";
        msg.orderId = "O1";
        msg.amt = "10.00";
        msg.cur = "USD";
        assertEquals(ValidationResult.missingField("idCardNo"), msg.validate().getMessage());
        msg.idCardNo = "110105194912310021";
        assertEquals(ValidationResult.invalidField("idCardNo"), msg.validate().getMessage());
        msg.idCardNo = "11010519491231002X";
        assertTrue(msg.validate().isValid());
        msg.amt = "10.001";
        assertEquals(ValidationResult.invalidField("amt"), msg.validate().getMessage());
    }

    @Test
    public void recordQueriesNeedAnIdOrAnOrderedDateRangeAndNumericPaging() {
        BLQueryTransRecordMsg msg = new BLQueryTransRecordMsg();
        msg.pageIndex = "1";
        msg.pageSize = "20";
        assertEquals(ValidationResult.missingField("startTime"), msg.validate().getMessage());
        msg.startTime = "20240131";
        msg.endTime = "20240101";
        assertEquals(ValidationResult.invalidField("startTime/endTime"), msg.validate().getMessage());
        msg.endTime = "20240230";
        assertEquals(ValidationResult.invalidField("endTime"), msg.validate().getMessage());
        msg.endTime = "20240201";
        assertTrue(msg.validate().isValid());
        msg.txnType = "XX";
        assertEquals(ValidationResult.invalidField("txnType"), msg.validate().getMessage());
        msg.txnType = "cp";
        msg.pageSize = "2a";
        assertEquals(ValidationResult.invalidField("pageSize"), msg.validate().getMessage());

        BLQueryTransRecordMsg byOrder = new BLQueryTransRecordMsg();
        byOrder.orderId = "O1";
        byOrder.pageIndex = "1";
        byOrder.pageSize = "20";
        assertTrue(byOrder.validate().isValid());
    }

    @Test
    public void initNeedsTheDeviceSnOrMerchantAndTerminal() {
        BLInitMsg msg = new BLInitMsg();
        msg.merchantId = "M1";
        assertFalse(msg.validate().isValid());
        msg.terminalId = "T1";
        assertTrue(msg.validate().isValid());
        BLInitMsg bySn = new BLInitMsg();
        bySn.devSn = "SN1";
        assertTrue(bySn.validate().isValid());
    }

    @Test
    public void feedbackRulesDependOnTheOrderType() {
        BLTransFeedBackMsg msg = new BLTransFeedBackMsg();
        msg.origTxnType = "CP";
        msg.orderType = "2";
        msg.originalIdTxn = "1";
        assertEquals(ValidationResult.missingField("origTxnTypeCode"), msg.validate().getMessage());
        msg.orderType = "1";
        assertTrue(msg.validate().isValid());
        msg.originalIdTxn = null;
        assertEquals(ValidationResult.missingField("originalIdTxn or originalOrderId"), msg.validate().getMessage());
        msg.orderType = "3";
        assertEquals(ValidationResult.invalidField("orderType"), msg.validate().getMessage());
    }

    @Test
    public void cancelsNeedTheOriginalTradeAndAValidAmount() {
        BLCPRefundMsg msg = new BLCPRefundMsg();
        msg.orderId = "R1";
        msg.amt = "5.00";
        assertEquals(ValidationResult.missingField("originalIdTxn"), msg.validate().getMessage());
        msg.originalIdTxn = "000000000001";
        assertTrue(msg.validate().isValid());
        msg.amt = "0";
        assertEquals(ValidationResult.invalidField("amt"), msg.validate().getMessage());
    }

    @Test
    public void preAuthCompletionsNeedTheAuthCodeFirst() {
        BLCPPreAuthCompleteMsg msg = new BLCPPreAuthCompleteMsg();
        msg.amt = "5.00";
        assertEquals(ValidationResult.missingField("authCode"), msg.validate().getMessage());
        msg.authCode = "123456";
        assertEquals(ValidationResult.missingField("orderId"), msg.validate().getMessage());
        msg.orderId = "C1";
        msg.originalIdTxn = "000000000001";
        assertTrue(msg.validate().isValid());
    }
}
