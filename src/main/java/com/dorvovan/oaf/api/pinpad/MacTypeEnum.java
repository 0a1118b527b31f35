/*
 * MAC algorithm; ECB's ordinal 0 becomes the second request byte.
 */
package com.dorvovan.oaf.api.pinpad;

public enum MacTypeEnum {
    ECB
}
