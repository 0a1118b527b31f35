/*
 * Packs bits, one per decodeBit call, most significant bit first into two 2048-byte buffers, and
 * runs an IDLE, PREAMBLE and DATA state machine that the caller advances through setState. A frame
 * ends when the state drops from DATA to IDLE in SILENCE mode, or when the byte count passes a
 * limit in LENGTH mode. At that point the filled buffer becomes completedBuffer, complete is set,
 * and writing moves to the other buffer. The caller then reads the frame with copyData, which
 * clears complete so the next frame can be handed over. The constructor also derives timing
 * thresholds as multiples of samplesPerBit and exposes them through getters.
 */
package com.bbpos.swipe;

import com.bbpos.swipe.DecoderConfig.Mode;

final class SwipeDecoder {
    enum DecodeState {
        IDLE,
        PREAMBLE,
        DATA,
    }

    private DecodeState state;
    private Mode mode;
    private int sampleRate;
    private int bitRate;
    /**
     * Sample rate divided by bit rate. For example, 16000 Hz at 1000 bits per second gives 16.0,
     * so quarterBitLen is 4.0, shortPulseMax 6.4, longPulseMin 9.6 and sixBitSpan 96.0.
     */
    private double samplesPerBit;
    private double quarterBitLen;
    private double shortPulseMax;
    private double longPulseMin;
    private double threeQuarterBitLen;
    private double oneAndQuarterBitLen;
    private double oneAndThreeQuarterBitLen;
    private double twoAndQuarterBitLen;
    protected double sixBitSpan;
    private byte[] primaryBuffer;
    private byte[] secondaryBuffer;
    /**
     * The buffer that decodeBit writes into; it is always either primaryBuffer or secondaryBuffer.
     */
    private byte[] currentBuffer;
    /**
     * Holds the last finished frame; it stays null until the first buffer swap.
     */
    private byte[] completedBuffer;
    /**
     * Counts completed bytes in currentBuffer and is clamped at 2047.
     */
    private int byteIndex;
    private int savedLength;
    /**
     * Marks the bit to write next: it starts at 0x80, moves right one place per bit, and reaches 0
     * after eight bits.
     */
    private byte bitMask;
    protected boolean bitValue;
    /**
     * True from a buffer swap until copyData or entry to PREAMBLE; while it is true, no further
     * swap happens.
     */
    protected boolean complete;
    private int trailerCount;
    private int preambleCount;
    /**
     * Stored by reference and read only in LENGTH mode; when it is null, the LENGTH checks are
     * skipped.
     */
    private LengthSpec[] lengthSpecs;

        public SwipeDecoder(final Mode kind, int bitRate, int sampleRateHz, LengthSpec[] lengths) {
                state = DecodeState.IDLE;
                primaryBuffer = new byte[2048];
                secondaryBuffer = new byte[2048];
                currentBuffer = primaryBuffer;
                completedBuffer = null;
                byteIndex = 0;
                savedLength = 0;
                bitMask = (byte)0x80;
                complete = false;
                trailerCount = 0;
                preambleCount = 0;
        lengthSpecs = lengths;
                mode = kind;
        // The sample rate is 44100 unless the sampleRateHz argument is exactly 16000; any other
        // argument is ignored.
        sampleRate = 44100;
        this.bitRate = bitRate;
        samplesPerBit = (double)sampleRate / (double)this.bitRate;
        computeThresholds();

                if (sampleRateHz == 16000) {
                        sampleRate = 16000;
                        samplesPerBit = (double)sampleRate / (double)this.bitRate;
                        computeThresholds();
                }

                // reset allocates fresh buffers again and also clears bitValue, which the
                // assignments above leave unset.
                reset();
    }

        final DecodeState getState() { return state; }
        final Mode getMode() { return mode; }
        final double getSamplesPerBit() { return samplesPerBit; }
        final double getQuarterBitLen() { return quarterBitLen; }
        final double getShortPulseMax() { return shortPulseMax; }
        final double getLongPulseMin() { return longPulseMin; }
        final double getThreeQuarterBitLen() { return threeQuarterBitLen; }
        final double getOneAndQuarterBitLen() { return oneAndQuarterBitLen; }
        final double getOneAndThreeQuarterBitLen() { return oneAndThreeQuarterBitLen; }
        final double getTwoAndQuarterBitLen() { return twoAndQuarterBitLen; }

        final void reset() {
                state = DecodeState.IDLE;
                primaryBuffer = new byte[2048];
                secondaryBuffer = new byte[2048];
                currentBuffer = primaryBuffer;
                completedBuffer = null;
                byteIndex = 0;
                savedLength = 0;
                bitMask = (byte)0x80;
                complete = false;
                trailerCount = 0;
                preambleCount = 0;
                bitValue = false;
        }

        final void decodeBit(byte bit) {
                if (bit == 0) {
            // Any bit value other than 0 or 1 leaves the current bit unchanged but still uses up
            // its position.
            currentBuffer[byteIndex] &= ~bitMask;
                } else if (bit == 1) {
            currentBuffer[byteIndex] |= bitMask;
                }

                // Shifting the byte 0x80 right sign-extends it to 0xC0, so the mask with 0x7F is
                // needed to get 0x40. Eight shifts go 0x80, 0x40 and so on down to 0x01, and then
                // to 0.
                bitMask = (byte)((bitMask >> 1) & 0x7F);
                // bitValue is false while the first byte is filling and true while the second is
                // filling; after that it keeps its last value.
                if (byteIndex < 2) {
                        if (byteIndex == 0) {
                                bitValue = false;
                        } else if (byteIndex == 1) {
                                bitValue = true;
                        }
                }

                if (bitMask == 0) {
                        bitMask = (byte)0x80;
                        // The clamp keeps the index inside the 2048-byte buffer, so once it
                        // reaches 2047, later bytes overwrite the last slot.
                        if (byteIndex < (2048 - 1)) {
                                byteIndex++;
                        }

                        // For SILENCE mode, nothing more to do here.
                        // For LENGTH mode:
                        if (mode == Mode.SILENCE) {
                                // no-op
                        } else if (mode == Mode.LENGTH) {
                                if (lengthSpecs == null)
                                        return;

                                // Masking with 0xFF reads the signed byte as 0 to 255.
                                int firstByte = currentBuffer[0] & 0xFF;

                                if (byteIndex == 1) {
                                        boolean isPreamble = false;
                                        // A zero first byte starts a preamble
                                        if (firstByte == 0) {
                                                // The loop body tests only firstByte, which is zero
                                                // here, so it breaks on the first pass. An empty
                                                // lengthSpecs array runs no pass, so the state drops
                                                // to IDLE.
                                                int n = lengthSpecs.length;
                                                for (int i = 0; i < n; ++i) {
                                                        if (firstByte == 0) {
                                                                preambleCount = 0;
                                                                isPreamble = true;
                                                                break;
                                                        }
                                                }
                                        }
                                        if (!isPreamble) {
                                                setState(DecodeState.IDLE);
                                        }
                                } else if (byteIndex == 4) {
                                        // With a non-empty lengthSpecs and a zero first byte,
                                        // trailerCount goes to 0 and the method returns; otherwise
                                        // nothing happens at the fourth byte.
                                        int n = lengthSpecs.length;
                                        for (int i = 0; i < n; ++i) {
                                                if (firstByte == 0) {
                                                        trailerCount = 0;
                                                        return;
                                                }
                                        }
                                } else if (byteIndex > 4 && byteIndex >= preambleCount + trailerCount) {
                                        // Calling setState first resets byteIndex and bitMask when
                                        // the state actually changes; the swap below sets them
                                        // again in case it does not.
                                        setState(DecodeState.IDLE);
                                        if (!complete) {
                                                if (currentBuffer == primaryBuffer) {
                                                        currentBuffer = secondaryBuffer;
                                                        completedBuffer = primaryBuffer;
                                                } else {
                                                        currentBuffer = primaryBuffer;
                                                        completedBuffer = secondaryBuffer;
                                                }
                                                complete = true;
                                                byteIndex = 0;
                                                bitMask = (byte)0x80;
                                                // The frame length comes from the two counters, not
                                                // from byteIndex.
                                                savedLength = preambleCount + trailerCount;
                                        }
                                }
                        }
                }
        }

    final void setState(DecodeState newState) {
        DecodeState prevState = state;
                // Setting the current state again changes nothing.
                if (newState != prevState) {
                        state = newState;
                        if (state == DecodeState.IDLE) {
                                if (mode == Mode.SILENCE) {
                                        if ((prevState == DecodeState.DATA) && !complete) {
                                                if (currentBuffer == primaryBuffer) {
                                                        currentBuffer = secondaryBuffer;
                                                        completedBuffer = primaryBuffer;
                                                } else {
                                                        currentBuffer = primaryBuffer;
                                                        completedBuffer = secondaryBuffer;
                                                }
                                                complete = true;
                                                // Only whole bytes count toward the length, because
                                                // bits of a partly filled byte are not included in
                                                // byteIndex.
                                                savedLength = byteIndex;
                                                byteIndex = 0;
                                                bitMask = (byte)0x80;
                                        }
                                } else if (mode == Mode.LENGTH) {
                                        // Nothing here for length mode
                                }

                                // Position resets on every entry to IDLE, even when complete was
                                // already true. In that case the bytes just decoded are dropped,
                                // because no swap took place.
                                byteIndex = 0;
                                bitMask = (byte)0x80;
                        } else if (state == DecodeState.PREAMBLE) {
                                // Clearing complete here abandons any frame that copyData has not
                                // read, even though completedBuffer still refers to it.
                                complete = false;
                                trailerCount = 0;
                                preambleCount = 0;
                                byteIndex = 0;
                                bitMask = (byte)0x80;
                        } else if (state == DecodeState.DATA) {
                                // Entering DATA clears bitValue, and decodeBit sets it again from
                                // the byte position.
                                bitValue = false;
                        }
                }

        DecodeState cur = state;
                if ((prevState != cur) &&
                        !((prevState == DecodeState.IDLE) && (cur == DecodeState.PREAMBLE)) &&
                        !((prevState == DecodeState.PREAMBLE) && (cur == DecodeState.DATA)) &&
                        !((prevState == DecodeState.DATA) && (cur == DecodeState.IDLE))) {
                        if (prevState == DecodeState.PREAMBLE) {
                                // no operation
                        }
                }
        }

        /**
         * Call this only after complete is true: before the first swap completedBuffer is null,
         * and System.arraycopy throws NullPointerException on a null source.
         */
        final byte[] copyData() {
                // The copy is sized to savedLength, so it holds no unused buffer space, and the
                // caller can keep it while the buffer is reused.
                byte[] out = new byte[savedLength];
                System.arraycopy(completedBuffer, 0, out, 0, savedLength);
                complete = false;
                bitValue = false;
                return out;
        }

        /**
         * Must run again whenever samplesPerBit changes, as the constructor does after switching
         * to 16000 Hz, or the thresholds stay at the old rate.
         */
        private void computeThresholds() {
        quarterBitLen = samplesPerBit * 0.25;
        shortPulseMax = samplesPerBit * 0.4;
        longPulseMin = samplesPerBit * 0.6;
        threeQuarterBitLen = samplesPerBit * 0.75;
        oneAndQuarterBitLen = samplesPerBit * 1.25;
        oneAndThreeQuarterBitLen = samplesPerBit * 1.75;
        twoAndQuarterBitLen = samplesPerBit * 2.25;
        sixBitSpan = samplesPerBit * 6.0;
        }
}
