/*
 * Working key role; ordinal 0 PINKEY, 1 MACKEY, 2 TDKEY.
 */
package com.dorvovan.oaf.api.pinpad;

public enum WorkKeyTypeEnum {
    PINKEY, MACKEY, TDKEY
}
