/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.cardreader.CardResultType).
 */
package com.newland.mtype.module.common.cardreader;

public enum CardResultType {
    SWIPE_CARD_SUCCESS, SWIPE_CARD_FAILED
}
