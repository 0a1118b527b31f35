/*
 * Full or simple EMV flow; ordinal 0 or 1 goes into the start request.
 */
package com.dorvovan.oaf.api.emv;

public enum EmvTransFlowEnum {
    FULL, SIMPLE
}
