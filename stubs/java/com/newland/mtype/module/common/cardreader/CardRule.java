/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.cardreader.CardRule).
 */
package com.newland.mtype.module.common.cardreader;

public enum CardRule {
    ALLOW_LOWER, UN_ALLOW_LOWER
}
