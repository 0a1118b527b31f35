/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.AccountInputType).
 */
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCOUNT, USE_ACCT_HASH, UNUSE_ACCOUNT
}
