/*
 * Its ordinal prefixes AID and key data; ADD_ONE is sent as 0.
 */
package com.dorvovan.oaf.api.emv;

public enum OperateCodeEnum {
    ADD_ONE
}
