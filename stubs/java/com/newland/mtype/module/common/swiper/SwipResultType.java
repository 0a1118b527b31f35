/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.swiper.SwipResultType).
 */
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
    SUCCESS, SWIP_FAILED, CANCELED
}
