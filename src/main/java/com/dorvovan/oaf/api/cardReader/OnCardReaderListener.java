/*
 * Callbacks for a card search: the card found, or the failure reason.
 */
package com.dorvovan.oaf.api.cardReader;

public interface OnCardReaderListener {
    void onSearchResult(CardInfoEntity cardInfoEntity);

    void onSearchFail(CardReaderFailEnum cardReaderFailEnum);
}
