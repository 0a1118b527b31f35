/*
 * Turns PIN pad operations (working key loading, PIN entry, MAC calculation and the twenty-one
 * info query) into device requests and routes the answers back. Each request stores its listener
 * in a field of its own kind, packs its arguments into bytes and posts them as a RequestData event
 * on the default EventBus. Answers arrive as typed events on the main thread. Each type is matched
 * to one stored listener, with success and failure events of an operation going to the same one.
 * Only the latest listener per kind is kept, so a repeated request before an answer sends that
 * answer to the newer listener.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.pinpad.CaclMacFailEnum;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.InputPinFailEnum;
import com.dorvovan.oaf.api.pinpad.MacTypeEnum;
import com.dorvovan.oaf.api.pinpad.OnCalculatMACListener;
import com.dorvovan.oaf.api.pinpad.OnGetDeviceKSNListener;
import com.dorvovan.oaf.api.pinpad.OnInputPinListener;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.pinpad.OnPinPadListener;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.pinpad.PinPadEntity;
import com.dorvovan.oaf.api.pinpad.WorkingKeyEntity;
import com.jaltevo.pos.DeviceTwentyOneEntity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.List;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * Definition in brief: PIN pad class (working keys, PIN entry, MAC, device key info).
 */
public class PinPadImpl implements PinPad
{
    /**
     * Set by loadWorkingKey and read by the OnLoadKeyResultEnum handler.
     */
    private OnPinPadListener pinPadListener;
    /**
     * Set by inputPin and shared by the PIN success and failure handlers.
     */
    private OnInputPinListener inputPinListener;
    /**
     * Set by calculateMAC and shared by the MAC success and failure handlers.
     */
    private OnCalculatMACListener macListener;
    /**
     * Set by getDeviceTwentyOneInfo and read by the DeviceTwentyOneEntity handler.
     */
    private OnGetDeviceKSNListener ksnListener;

    public PinPadImpl()
    {
        LogUtils.debug("PinPadImpl().");
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private void sendCommand(byte[] CMD, byte[] Data)
    {
        // Posts the request and returns at once; results come only through the handlers below.
        EventBus.getDefault().post(new RequestData(CMD, Data));
    }

    /**
     * Data: master key index, key count, then per key its type, algorithm, key length, key,
     * check value length and check value.
     */
    @Override
    public void loadWorkingKey(int mainKeyIndex, List<WorkingKeyEntity> keys, OnPinPadListener listener)
    {
        this.pinPadListener = listener;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low eight bits, so the index, the count and each length take
        // one byte.
        out.write(mainKeyIndex);
        out.write(keys.size());
        // For example, two 16-byte keys with 4-byte check values give 2 + 2 × 24 = 50 bytes.
        for (WorkingKeyEntity key : keys)
        {
            // Ordinals are sent here: PINKEY 0, MACKEY 1, TDKEY 2, then DES 0, TDES 1.
            out.write(key.getKeyType().ordinal());
            out.write(key.getAlgorithmMode().ordinal());
            out.write(key.getKey().length);
            out.write(key.getKey(), 0, key.getKey().length);
            out.write(key.getCheckValue().length);
            out.write(key.getCheckValue(), 0, key.getCheckValue().length);
        }
        sendCommand(PackageUtils.CMD_LOAD_WORK_KEY, out.toByteArray());
    }

    /**
     * Data: timeout, PIN type, display mode, TPK type, key index, card number length and the
     * card number in ASCII.
     */
    @Override
    public void inputPin(PinPadEntity pinPadEntity, int keyIndex, String cardNumber, OnInputPinListener listener)
    {
        this.inputPinListener = listener;
        byte[] pan = ByteUtils.string2ASCIIByteArray(cardNumber);
        // Six header bytes precede the card number, so a 16-digit number gives a 22-byte request.
        byte[] data = new byte[6 + pan.length];
        data[0] = (byte) pinPadEntity.getTimeOut();
        data[1] = (byte) pinPadEntity.getPinType();
        data[2] = (byte) pinPadEntity.getDisplayMode().ordinal();
        // This stays 0 unless setTpkType was called, because the PinPadEntity constructor leaves
        // it unset.
        data[3] = (byte) pinPadEntity.getTpkType();
        data[4] = (byte) keyIndex;
        // This is one byte, so it holds the card number's length only up to 255.
        data[5] = (byte) pan.length;
        System.arraycopy(pan, 0, data, 6, pan.length);
        sendCommand(PackageUtils.CMD_INPUT_PIN, data);
    }

    /**
     * Data: key index, MAC type, a two-byte BCD length and the data.
     */
    @Override
    public void calculateMAC(int keyIndex, MacTypeEnum macType, byte[] macData, OnCalculatMACListener listener)
    {
        this.macListener = listener;
        // Only the first two bytes of this result are sent, as the length field.
        byte[] len = ByteUtils.int2BCDByteArray(macData.length);
        // Four header bytes precede the data, so 8 bytes of MAC data give 12 bytes.
        byte[] data = new byte[4 + macData.length];
        data[0] = (byte) keyIndex;
        data[1] = (byte) macType.ordinal();
        data[2] = len[0];
        data[3] = len[1];
        System.arraycopy(macData, 0, data, 4, macData.length);
        sendCommand(PackageUtils.CMD_CALC_MAC, data);
    }

    /**
     * Data: the card number digits in ASCII.
     */
    @Override
    public void getDeviceTwentyOneInfo(String cardNumber, OnGetDeviceKSNListener listener)
    {
        this.ksnListener = listener;
        // No header here: the request data is just the ASCII card number.
        sendCommand(PackageUtils.CMD_GET_TWENTY_ONE_INFO, ByteUtils.string2ASCIIByteArray(cardNumber));
    }

    public void onEventMainThread(OnLoadKeyResultEnum result)
    {
        LogUtils.debug("onReceive loadWorkingKey:{}", result);
        if (pinPadListener != null)
        {
            // With no listener stored, the result is only logged.
            pinPadListener.onLoadWorkingKey(result);
        }
    }

    public void onEventMainThread(InputPinEntity entity)
    {
        if (inputPinListener != null)
        {
            inputPinListener.onInputPinSuccess(entity);
        }
    }

    public void onEventMainThread(InputPinFailEnum fail)
    {
        if (inputPinListener != null)
        {
            // A failure goes to the same listener as a success, so one listener sees both
            // outcomes.
            inputPinListener.onInputPinFail(fail);
        }
    }

    public void onEventMainThread(CalculationMacEntity entity)
    {
        if (macListener != null)
        {
            macListener.onCalculatMACSuccess(entity);
        }
    }

    public void onEventMainThread(CaclMacFailEnum fail)
    {
        if (macListener != null)
        {
            // A MAC failure reaches the listener that calculateMAC stored.
            macListener.onCalculationMacFail(fail);
        }
    }

    public void onEventMainThread(DeviceTwentyOneEntity entity)
    {
        if (ksnListener != null)
        {
            ksnListener.onReceiveTwentyOneInfo(entity);
        }
    }
}
