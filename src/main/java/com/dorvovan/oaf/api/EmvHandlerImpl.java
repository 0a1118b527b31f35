/*
 * Turns EMV parameter loading and the EMV flow into device requests and hands the answers back to
 * callers. Each request is packed into bytes and posted on the default EventBus as a RequestData
 * event, so no call waits for its answer. Answers come back later as LoadEmvAttributeEnum or
 * ICCardEntity events, which are delivered on the main thread to the listener stored by the most
 * recent request of that kind. The AID and public key answers use one event type, and the
 * loadingAid flag set by the last load call decides which callback gets it. A second load issued
 * before the first is answered therefore replaces both the listener and the routing.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.emv.EmvAttributeEntity;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.emv.LoadEmvAttributeEnum;
import com.dorvovan.oaf.api.emv.OnEmvProcessListener;
import com.dorvovan.oaf.api.emv.OnLoadEmvAttributeListener;
import com.dorvovan.oaf.api.emv.OperateCodeEnum;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * Definition in brief: EMV class (AID and public key loading, EMV flow).
 */
public class EmvHandlerImpl implements EmvHandler
{
    /**
     * Listener of the latest loadAID or loadPublicKey call; each call overwrites it.
     */
    private OnLoadEmvAttributeListener attributeListener;
    /**
     * Listener of the latest startEmvProcess call; a new flow replaces it.
     */
    private OnEmvProcessListener processListener;
    /**
     * The AID and public key answers are the same event; this tells which request it answers.
     */
    private boolean loadingAid;

    public EmvHandlerImpl()
    {
        LogUtils.debug("EmvHandlerImpl().");
        // The check keeps this object from being registered twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private void sendCommand(byte[] CMD, byte[] Data)
    {
        // Fire and forget: the answer arrives only through the onEventMainThread handlers below.
        EventBus.getDefault().post(new RequestData(CMD, Data));
    }

    private static byte[] withOperateCode(OperateCodeEnum operateCode, byte[] tlv)
    {
        // One leading byte holds the operate code's ordinal. For example, ADD_ONE with a 3-byte
        // TLV gives 4 bytes starting with 0.
        byte[] data = new byte[1 + tlv.length];
        data[0] = (byte) operateCode.ordinal();
        System.arraycopy(tlv, 0, data, 1, tlv.length);
        return data;
    }

    @Override
    public void loadAID(OperateCodeEnum operateCode, byte[] aid, OnLoadEmvAttributeListener listener)
    {
        attributeListener = listener;
        // Set before sending so that the shared answer event is routed to onUpdateAID.
        loadingAid = true;
        sendCommand(PackageUtils.CMD_EMV_LOAD_AID, withOperateCode(operateCode, aid));
    }

    @Override
    public void loadPublicKey(OperateCodeEnum operateCode, byte[] publicKey, OnLoadEmvAttributeListener listener)
    {
        attributeListener = listener;
        // Cleared before sending so that the shared answer event is routed to onUpdatePublicKey.
        loadingAid = false;
        sendCommand(PackageUtils.CMD_EMV_LOAD_PUBLIC_KEY, withOperateCode(operateCode, publicKey));
    }

    /**
     * Data: the 12-digit amount in ASCII, the flow, the trade type, the force-online, PIN and
     * contactless flags, then the length and bytes of the TEK2 text.
     */
    @Override
    public void startEmvProcess(EmvAttributeEntity emvAttribute, OnEmvProcessListener listener)
    {
        processListener = listener;
        // The amount has no length byte, so its byte count fixes where every later field starts.
        byte[] amount = ByteUtils.string2ASCIIByteArray(emvAttribute.getAuthAccount());
        // A null TEK2 is sent as length 0 followed by no bytes.
        byte[] tek2 = emvAttribute.getTEK2_TEXT() == null ? new byte[0] : emvAttribute.getTEK2_TEXT();
        // The 6 covers five one-byte fields plus the TEK2 length byte. For example, a 12-byte
        // amount and an 8-byte TEK2 give 26 bytes.
        byte[] data = new byte[amount.length + 6 + tek2.length];
        System.arraycopy(amount, 0, data, 0, amount.length);
        int i = amount.length;
        // Ordinals are sent here: FULL 0, SIMPLE 1, then CONSUME 0, CHECK_BALANCE 1.
        data[i++] = (byte) emvAttribute.getEmvProcess().ordinal();
        data[i++] = (byte) emvAttribute.getTradeType().ordinal();
        data[i++] = (byte) (emvAttribute.isForceOnLine() ? 1 : 0);
        data[i++] = (byte) (emvAttribute.isNeedInputPin() ? 1 : 0);
        data[i++] = (byte) (emvAttribute.isRf() ? 1 : 0);
        data[i++] = (byte) tek2.length;
        System.arraycopy(tek2, 0, data, i, tek2.length);
        sendCommand(PackageUtils.CMD_EMV_START_PROCESS, data);
    }

    /**
     * The answer carries no data, so null is passed. With no listener stored, the answer is
     * dropped.
     */
    public void onEventMainThread(LoadEmvAttributeEnum result)
    {
        if (attributeListener != null)
        {
            if (loadingAid)
            {
                attributeListener.onUpdateAID(result, null);
            }
            else
            {
                attributeListener.onUpdatePublicKey(result, null);
            }
        }
    }

    /**
     * The flow result is handed on unchanged. With no listener stored, it is dropped.
     */
    public void onEventMainThread(ICCardEntity entity)
    {
        LogUtils.debug("onReceive emvProcessResult");
        if (processListener != null)
        {
            processListener.onEmvProcessResult(entity);
        }
    }
}
