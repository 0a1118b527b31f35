package com.dorvovan.oaf.api.cardReader;

/**
 * Card search on the device.
 */
public interface CardReader {
    /**
     * Results arrive through the listener, not as a return value.
     */
    void startSearch(CardReaderEntity cardReaderEntity, OnCardReaderListener listener);

    void stopSearch();
}
