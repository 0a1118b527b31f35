package com.dorvovan.oaf.api.cardReader;

/**
 * The Entity of cardReader
 */
public class CardReaderEntity {

    /**
     * Zero unless setKeyIndex is called.
     */
    private int keyIndex = 0;
    private byte[] orderId;
    private int timeOut;
    private CardReaderTypeEnum cardReaderType;
    private byte[] randomData;
    private int trackAlgorithmMode = 0;
    private TrackAlgorithmModeEnum trackAlgorithmModeEnum;

    /**
     * method to construct instance of cardReaderEntity.
     *
     * @param type      The type of card reader.
     * @param timeOut   The time out of reading card.
     * @param algorithm The TrackAlgorithmMode of card.
     */
    public CardReaderEntity(CardReaderTypeEnum type, int timeOut, int algorithm) {
        this.cardReaderType = type;
        this.timeOut = timeOut;

        trackAlgorithmMode = algorithm;
    }

    /**
     * method to construct instance of cardReaderEntity.
     *
     * @param type                 The type of card reader.
     * @param timeOut              The time out of reading card.
     * @param trackAlgorithmModeEnum The TrackAlgorithmMode of card.
     */
    public CardReaderEntity(CardReaderTypeEnum type, int timeOut, TrackAlgorithmModeEnum trackAlgorithmModeEnum) {
        this.cardReaderType = type;
        this.timeOut = timeOut;
        this.trackAlgorithmModeEnum = trackAlgorithmModeEnum;
    }

    /**
     * method to set the keyIndex.
     *
     * @param keyIndex The index of key.
     */
    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    /**
     * method to set the order number.
     *
     * @param orderId The order number.
     */
    public void setOrderId(byte[] orderId) {
        // Holds the given array itself, so later changes by the caller show through here.
        this.orderId = orderId;
    }

    /**
     * Method to get the keyIndex.
     *
     * @return The index of key.
     */
    public int getKeyIndex() {
        return keyIndex;
    }

    /**
     * Method to get the order number.
     *
     * @return The order number.
     */
    public byte[] getOrderId() {
        return orderId;
    }

    /**
     * method to get the time out of reading card.
     * @return The time out of reading card.
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * method to get the type of card reader.
     * @return The type of card reader.
     */
    public CardReaderTypeEnum getCardReaderTypeEnum() {
        return cardReaderType;
    }

    /**
     * method to get the TrackAlgorithmModeEnum.
     * @return The TrackAlgorithmModeEnum.
     */
    public TrackAlgorithmModeEnum getTrackAlgorithmModeEnum() {
        return trackAlgorithmModeEnum;
    }

    /**
     * method to set the random data.
     * @param randomData The random data.
     */
    public void setRandomData(byte[] randomData) {
        // Holds the given array itself, not a copy.
        this.randomData = randomData;
    }

    /**
     * method to get the random data.
     * @return The random data.
     */
    public byte[] getRandomData() {
        return randomData;
    }

    /**
     * method to set the track algorithm mode.
     * @param trackAlgorithmMode The track algorithm mode .
     */
    public void setTrackAlgorithmMode(int trackAlgorithmMode) {
        this.trackAlgorithmMode = trackAlgorithmMode;
    }

    /**
     * method to get the track algorithm mode.
     * @return The Track algorithm mode.
     */
    public int getTrackAlgorithmMode() {
        return trackAlgorithmMode;
    }

}
