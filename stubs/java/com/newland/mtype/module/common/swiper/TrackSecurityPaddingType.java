/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.swiper.TrackSecurityPaddingType).
 */
package com.newland.mtype.module.common.swiper;

public enum TrackSecurityPaddingType {
    NONE, FILL_F
}
