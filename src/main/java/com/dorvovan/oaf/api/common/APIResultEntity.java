/*
 * Parses a response frame into a payload length and data array, after passing the frame to
 * ResultEntity. The constructor's type argument picks the length field. Type 1 reads a one-byte
 * BCD length at offset 1 with data from offset 2. Any other type reads a two-byte BCD length at
 * offsets 1 and 2 with data from offset 3. An optional InstructionEmum tags which command the
 * result belongs to.
 */
package com.dorvovan.oaf.api.common;

import com.dorvovan.common.ByteUtils;

public class APIResultEntity extends ResultEntity {

    private int length;
    private byte[] data;
    private int resultType = 2;
    private InstructionEmum instruction;

    /**
     * read data
     *
     * @param resultData Received data.
     */
    public APIResultEntity(byte[] resultData, int type) {
        super(resultData);
        // Must be set before parseData runs, because parseData reads it to choose the width of the
        // length field.
        resultType = type;
        parseData(resultData);
    }

    public APIResultEntity(byte[] resultData, int type, InstructionEmum instruction) {
        super(resultData);
        resultType = type;
        this.instruction = instruction;
        parseData(resultData);
    }

    /**
     * Parse the received data.
     *
     * @param resultData Received data.
     */
    protected void parseData(byte[] resultData) {
        if (resultType == 1) {
            // one-byte length
            int end = 2;
            // If the frame is shorter than its header, length stays 0 and data stays null.
            if (resultData.length >= end) {
                length = ByteUtils.bcdByteArray2Int((byte)0, resultData[1]);
                // A declared length of zero also leaves data null.
                if (length > 0) {
                    // The declared length is clamped to the bytes actually present; a 10-byte
                    // frame of type 2 declaring 20 yields length 7 and data from bytes 3 to 9.
                    length = Math.min(length, resultData.length - end);
                    data = new byte[length];
                    System.arraycopy(resultData, end, data, 0, length);
                }
            }

        } else {
            // two-byte length

            int end = 3;
            if (resultData.length >= end) {
                length = ByteUtils.bcdByteArray2Int(resultData[1], resultData[2]);
                if (length > 0) {
                    length = Math.min(length, resultData.length - end);
                    data = new byte[length];
                    System.arraycopy(resultData, end, data, 0, length);
                }
            }
        }
    }

    /**
     * The data length
     *
     * @return int The data length
     */
    public int getLength() {
        return length;
    }

    /**
     * The data
     *
     * @return byte[] The data
     */
    public byte[] getData() {
        // Returns null when no payload was parsed; otherwise the array is the instance's own, not
        // a copy.
        return data;
    }

    /**
     * get command
     *
     * @return InstructionEmum The command
     */
    public InstructionEmum getInstruction() {
        return instruction;
    }


    public enum InstructionEmum {
        SET_PUBLIC_KEY,
        SET_AID,
        GET_TERMINAL_ATTRIBUTE,

        UPDATE_MASTER_KEY,
        UPDATE_ENC_MASTER_KEY,
        UPDATE_WORKING_KEY,
        DEVICE_DESBYTMSKEY,
        DATA_ENCRY_AND_DECRYPT,

    }


}
