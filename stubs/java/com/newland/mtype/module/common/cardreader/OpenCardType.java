/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.cardreader.OpenCardType).
 */
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType {
    SWIPER, ICCARD, NCCARD
}
