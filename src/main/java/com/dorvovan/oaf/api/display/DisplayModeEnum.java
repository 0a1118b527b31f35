/*
 * Normal or inverted; ordinal 0 or 1 goes into display and PIN requests.
 */
package com.dorvovan.oaf.api.display;

public enum DisplayModeEnum {
    POSITIVE_DISPLAY, NEGATIVE_DISPLAY
}
