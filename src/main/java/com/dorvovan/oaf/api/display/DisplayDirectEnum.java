/*
 * Alignment; the ordinal is sent: 0 left, 1 centre, 2 right.
 */
package com.dorvovan.oaf.api.display;

public enum DisplayDirectEnum {
    ALIGN_LEFT_DISPLAY, ALIGN_CENTER_DISPLAY, ALIGN_RIGHT_DISPLAY
}
