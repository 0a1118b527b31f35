/*
 * Builds record storage requests (write one, read one, delete one, delete all), posts them on the
 * default EventBus as RequestData, and turns the result entities that come back on the bus into
 * callbacks on an OnStorageListener. Every request method first stores its listener in a shared
 * field, so replies always go to the listener of the latest request. Writing a record and deleting
 * one record share the same write command. The deleteMode flag set by those two methods decides
 * whether a WriteRecordEntity reply is reported as a write result or a delete result.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.storage.DeleteRecordEntity;
import com.dorvovan.oaf.api.storage.DeleteRecordResultEnum;
import com.dorvovan.oaf.api.storage.OnStorageListener;
import com.dorvovan.oaf.api.storage.ResultRecordEntity;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.storage.WriteRecordEntity;
import com.dorvovan.oaf.api.storage.WriteRecordResultEnum;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * Implementation of the Storage interface.
 */
public class StorageImpl implements Storage {

    /**
     * Replaced by every request method, so a reply to an earlier request still outstanding goes to
     * the newer listener; when it is null no callback is made.
     */
    private OnStorageListener listener = null;

    /**
     * Set only by writeRecord (false) and deleteOneRecord (true); readRecord and deleteAllRecord
     * leave it as it was.
     */
    private boolean deleteMode = false;

    /**
     * Size of the record id field in the requests that carry one; only its first byte is filled
     * from the index and the rest stay zero.
     */
    private final int recordIdLength = 16;
    /**
     * Leading payload byte: A for writeRecord, B for deleteOneRecord, C for deleteAllRecord;
     * readRecord uses the literal 4 instead.
     */
    private final int recordFlagA = 1;
    private final int recordFlagB = 2;
    private final int recordFlagC = 1;

    public StorageImpl(){
        LogUtils.debug("StorageImpl().");
        // Registration lets the onEventMainThread handlers below receive the result entities,
        // which greenrobot EventBus delivers on the main thread.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sending a command method.
     *
     * @param IDCommand The ID of specific command.
     * @param bizData   command data of Byte array.
     */
    private void sendCommand(byte[] IDCommand, byte[] bizData) {
        // The request leaves this class only through the bus, so whichever subscriber takes
        // RequestData events is the one that actually sends it.
        EventBus.getDefault().post(new RequestData(IDCommand, bizData));
    }

    @Override
    public void writeRecord(int index, byte[] record, OnStorageListener listener) {
        this.listener = listener;
        deleteMode = false;

        //Send request.
        byte[] cmd = PackageUtils.CMD_RECORD_WRITE_RECORD;
        // Payload layout is one flag byte, the 16-byte id, a two-byte BCD length, then the record;
        // a 5-byte record gives 1 + 16 + 2 + 5 = 24 bytes.
        byte[] data = new byte[1 + recordIdLength + 2 + record.length];

        data[0] = (byte)recordFlagA;

        byte[] recordId = new byte[recordIdLength];
        // The cast keeps only the low 8 bits of index, so 300 becomes id byte 44 and 256 gives the
        // same id as 0.
        byte[] byteValue = new byte[] { (byte)index };
        System.arraycopy(byteValue, 0, recordId, 0, Math.min(recordIdLength, byteValue.length));
        System.arraycopy(recordId, 0, data, 1, recordId.length);

        // get the BCD format of the record length
        int nRecordLength = record.length;
        byte[] bcdOfRecordLength = ByteUtils.int2BCDByteArray(nRecordLength);

        // Only the first two bytes of the BCD array are used, at offsets 17 and 18, and the record
        // data starts at offset 19.
        data[1 + recordId.length] = bcdOfRecordLength[0];
        data[1 + recordId.length + 1] = bcdOfRecordLength[1];
        System.arraycopy(record, 0, data, 1 + recordId.length + 2, record.length);

        sendCommand(cmd, data);
    }

    @Override
    public void readRecord(int index, OnStorageListener listener) {
        this.listener = listener;

        //Send request.
        byte[] cmd = PackageUtils.CMD_RECORD_GET_RECORD;
        byte[] recordId = new byte[recordIdLength];
        byte[] byteValue = new byte[] { (byte)index };
        System.arraycopy(byteValue, 0, recordId, 0, Math.min(recordIdLength, byteValue.length));

        byte[] data = new byte[1 + recordId.length];
        // A read request is 17 bytes: the literal flag 4 followed by the id, with no length field.
        data[0] = (byte)4;
        System.arraycopy(recordId, 0, data, 1, recordId.length);

        sendCommand(cmd, data);
    }

    @Override
    public void deleteAllRecord(OnStorageListener listener){
        this.listener = listener;

        //Send request.
        byte[] cmd = PackageUtils.CMD_RECORD_DELETE_RECRD;
        byte[] data = new byte[1];
        // Delete-all sends a single byte and no record id.
        data[0] = (byte)recordFlagC;

        sendCommand(cmd, data);
    }

    @Override
    public void deleteOneRecord(int index, OnStorageListener listener) {
        this.listener = listener;
        deleteMode = true;

        //Send request.
        byte[] cmd = PackageUtils.CMD_RECORD_WRITE_RECORD;
        // An empty record makes the payload 19 bytes with a BCD length of zero, the same layout as
        // writeRecord.
        byte[] record = new byte[0];

        byte[] data = new byte[1 + recordIdLength + 2 + record.length];

        data[0] = (byte)recordFlagB;

        byte[] recordId = new byte[recordIdLength];
        byte[] byteValue = new byte[] { (byte)index };
        System.arraycopy(byteValue, 0, recordId, 0, Math.min(recordIdLength, byteValue.length));
        System.arraycopy(recordId, 0, data, 1, recordId.length);

        // get the BCD format of the record length
        int nRecordLength = record.length;
        byte[] bcdOfRecordLength =ByteUtils.int2BCDByteArray(nRecordLength);

        data[1 + recordId.length] = bcdOfRecordLength[0];
        data[1 + recordId.length + 1] = bcdOfRecordLength[1];
        System.arraycopy(record, 0, data, 1 + recordId.length + 2, record.length);

        sendCommand(cmd, data);
    }

    /**
     * receive result of readRecord.
     *
     * @param resultRecord result of readRecord
     */
    public void onEventMainThread(ResultRecordEntity resultRecord){
        LogUtils.debug("onReceive ResultRecord result");
        if (listener != null) {
            // With a null listener the record is dropped without a callback.
            listener.onReadRecordResult(resultRecord.getRecord());
        }
    }

    /**
     * receive result of writeRecord.
     *
     * @param writeRecord result of writeRecord
     */
    public void onEventMainThread(WriteRecordEntity writeRecord) {
        LogUtils.debug("onReceive ResultRecord result");
        // States 0 to 3 map to the four write results; any other state produces no callback.
        if (!deleteMode) {
            switch (writeRecord.getState()) {
                case 0:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.SUCCESS);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.SPACE_NOT_ENOUGH);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.RECORD_OUTOF_LENGTH);
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.OTHER_ERROR);
                    }
                    break;
            }
        } else {
            // In delete mode only state 0 is success; every other state is reported as
            // OTHER_ERROR.
            if (writeRecord.getState() == 0) {
                if (listener != null) {
                    listener.onDeleteRecordResult(DeleteRecordResultEnum.SUCCESS);
                }
            } else if (listener != null) {
                listener.onDeleteRecordResult(DeleteRecordResultEnum.OTHER_ERROR);
            }
        }
    }

    /**
     * receive result of deleteAllRecord.
     *
     * @param deRecordResult result of deleteAllRecord
     */
    public void onEventMainThread(DeleteRecordEntity deRecordResult){
        LogUtils.debug("onReceive deRecordResult");
        // Uses the same mapping as the delete branch above for the reply to deleteAllRecord, and
        // does not depend on deleteMode.
        if (deRecordResult.getState() == 0) {
            if (listener != null) {
                listener.onDeleteRecordResult(DeleteRecordResultEnum.SUCCESS);
            }
        } else if (listener != null) {
            listener.onDeleteRecordResult(DeleteRecordResultEnum.OTHER_ERROR);
        }
    }
}
