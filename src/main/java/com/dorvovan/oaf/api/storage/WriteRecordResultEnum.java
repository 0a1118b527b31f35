/*
 * Outcome of a record write; the order matches WriteRecordEntity states 0 to 3.
 */
package com.dorvovan.oaf.api.storage;

public enum WriteRecordResultEnum {
    SUCCESS, SPACE_NOT_ENOUGH, RECORD_OUTOF_LENGTH, OTHER_ERROR
}
