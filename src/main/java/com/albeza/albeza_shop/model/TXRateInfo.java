/*
 * Holds one rate setting as a rateType string and BigDecimal amounts, including four numbered
 * max/rate ladder pairs. BigDecimal keeps the decimal values exact, which float or double would
 * not.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class TXRateInfo implements Serializable {
    private String rateType;
    private BigDecimal rate;
    private BigDecimal singleNumAmount;
    private BigDecimal capping;
    private BigDecimal safeLine;
    /**
     * The ladder fields come in pairs, ladderNMax with ladderNRate for N from 1 to 4; this class
     * checks nothing about their order or range.
     */
    private BigDecimal ladder1Max;
    private BigDecimal ladder1Rate;
    private BigDecimal ladder2Max;
    private BigDecimal ladder2Rate;
    private BigDecimal ladder3Max;
    private BigDecimal ladder3Rate;
    private BigDecimal ladder4Max;
    private BigDecimal ladder4Rate;
    private BigDecimal singleMinAmount;

    public String getRateType() {
        return rateType;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getSingleNumAmount() {
        return singleNumAmount;
    }

    public BigDecimal getCapping() {
        return capping;
    }

    public BigDecimal getSafeLine() {
        return safeLine;
    }

    public BigDecimal getLadder1Max() {
        return ladder1Max;
    }

    public BigDecimal getLadder1Rate() {
        return ladder1Rate;
    }

    public BigDecimal getLadder2Max() {
        return ladder2Max;
    }

    public BigDecimal getLadder2Rate() {
        return ladder2Rate;
    }

    public BigDecimal getLadder3Max() {
        return ladder3Max;
    }

    public BigDecimal getLadder3Rate() {
        return ladder3Rate;
    }

    public BigDecimal getLadder4Max() {
        return ladder4Max;
    }

    public BigDecimal getLadder4Rate() {
        return ladder4Rate;
    }

    public BigDecimal getSingleMinAmount() {
        return singleMinAmount;
    }

    /**
     * singleMinAmount is the only field with a setter. Every other getter returns null until the
     * object is filled from outside, so callers must check before calling BigDecimal methods.
     */
    public void setSingleMinAmount(BigDecimal singleMinAmount) {
        this.singleMinAmount = singleMinAmount;
    }
}
