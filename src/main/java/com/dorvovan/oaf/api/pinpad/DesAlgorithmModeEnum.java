/*
 * Single or triple DES per working key; its ordinal is sent.
 */
package com.dorvovan.oaf.api.pinpad;

public enum DesAlgorithmModeEnum {
    DES, TDES
}
