/*
 * Reasons a card search fails, passed to onSearchFail.
 */
package com.dorvovan.oaf.api.cardReader;

public enum CardReaderFailEnum {
    READ_CARD_TIMEOUT, READ_CARD_ERROR, CANCEL_READ_CARD, OTHER_ERROR
}
