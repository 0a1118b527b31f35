/*
 * Turns a card-search request into a command for the reader and turns the reader's reply into
 * listener callbacks, with the EventBus carrying both directions. startSearch stores the caller's
 * listener, encodes the entity into a payload and posts it as a RequestData. Later,
 * onEventMainThread receives a CardInfoEntity from the bus and reports either a failure or a
 * result to that stored listener. stopSearch posts a separate close command. Because the listener
 * is a single field, a reply always goes to whoever called startSearch most recently.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.cardReader.CardReaderEntity;
import com.dorvovan.oaf.api.cardReader.CardReaderFailEnum;
import com.dorvovan.oaf.api.cardReader.OnCardReaderListener;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * Definition in brief: 刷卡类
 */

public class CardReaderImpl implements CardReader
{
    /**
     * Replaced on every startSearch call, including one with a null entity; while it is null,
     * replies are received but nothing is reported.
     */
    private OnCardReaderListener listener;

    /**
     * Constructor
     */
    public CardReaderImpl()
    {
        LogUtils.debug("SearchCardImpl().");
        // The instance must be registered for the bus to invoke onEventMainThread; the check means
        // a second registration of the same object is never attempted.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 发送指令
     *
     * @param CMD  命令字
     * @param Data 数据包
     * @return 无
     */
    private void sendCommand(byte[] CMD, byte[] Data)
    {
        // Fire-and-forget: any reply comes back later as a bus event, not as a return value.
        EventBus.getDefault().post(new RequestData(CMD, Data));
    }

    /**
     * 开始寻卡
     *
     * @param cardReaderEntity 寻卡参数包
     * @param listener         寻卡回调
     * @return 无
     */
    @Override
    public void startSearch(CardReaderEntity cardReaderEntity, OnCardReaderListener listener)
    {
        this.listener = listener;
        byte[] command = PackageUtils.CMD_CARD_CHECK;
        // With a null entity nothing is sent, yet the listener above has already been replaced.
        if (cardReaderEntity != null)
        {
            int i;
            // Each combined wait mode equals the bitwise OR of its single modes, e.g. magnetic
            // 0x01 | RF 0x04 = 0x05; any value not listed falls back to 0x03.
            switch (cardReaderEntity.getCardReaderTypeEnum())
            {
                case WAIT_MAG_CARD:
                    i = 0x01;
                    break;
                case WAIT_IC_CARD:
                    i = 0x02;
                    break;
                case WAIT_RF_CARD:
                    i = 0x04;
                    break;
                case WAIT_MAG_RF_CARD:
                    i = 0x05;
                    break;
                case WAIT_IC_RF_CARD:
                    i = 0x06;
                    break;
                case WAIT_MAG_IC_RF_CARD:
                    i = 0x07;
                    break;
                default:
                    i = 0x03;
                    break;
            }

            // 0xFF stays in effect when the enum is null or not listed, and is sent as the byte
            // 0xFF.
            int takeCard = 0xFF;
            // Switching on a null enum throws NullPointerException, which is swallowed here so
            // that a missing algorithm mode just keeps 0xFF.
            try
            {
                switch (cardReaderEntity.getTrackAlgorithmModeEnum())
                {

                    case STANDARD_UNIONPAY_ALGORITH:
                        takeCard = 0x01;
                        break;
                    case FULL_TRACK_ENCRYPTION:
                        takeCard = 0x02;
                        break;
                    case DISPERSED_BY_MASTERKEY:
                        takeCard = 0x05;
                        break;
                    case DISPERSED_BY_RANDOM:
                        takeCard = 0x06;
                        break;
                    case ENCRYPT_BY_STANDARD_WKEY:
                        takeCard = 0x07;
                        break;
                    default:
                        break;

                }
            }
            catch (NullPointerException e)
            {

            }

            // A non-zero raw mode overrides whatever the enum switch chose, so the raw value wins
            // when both are set.
            if (cardReaderEntity.getTrackAlgorithmMode() != 0x00)
            {
                takeCard = cardReaderEntity.getTrackAlgorithmMode();
            }

            // Unless both an order id and random data are present, the payload is the fixed five
            // bytes: mode, two timeout bytes, key index and algorithm byte.
            if (cardReaderEntity.getOrderId() == null || cardReaderEntity.getRandomData() == null)
            {
                // The cast keeps only the low 16 bits of the timeout before they are split into
                // two bytes.
                byte[] time = ByteUtils.short2ByteArrayHigh((short) cardReaderEntity.getTimeOut());
                byte[] data = new byte[]{(byte) i, time[0], time[1], (byte) cardReaderEntity.getKeyIndex(),
                        (byte) takeCard};

                sendCommand(command, data);
            }
            else
            {
                // Five header bytes plus one length byte before each array; e.g. an 8-byte order
                // id and 4-byte random data give 8 + 7 + 4 = 19 bytes, with the order id length at
                // 5, the id at 6..13, the random length at 14 and the random data at 15..18.
                int len = cardReaderEntity.getOrderId().length + 7 + cardReaderEntity.getRandomData().length;
                byte[] time = ByteUtils.short2ByteArrayHigh((short) cardReaderEntity.getTimeOut());
                byte[] buf = new byte[len];
                buf[0] = (byte) i;
                buf[1] = time[0];
                buf[2] = time[1];
                buf[3] = (byte) cardReaderEntity.getKeyIndex();
                buf[4] = (byte) takeCard;
                // Only index 1 of the BCD encoding of the length is used as the single length
                // byte; the same holds for the random data below.
                buf[5] = (ByteUtils.int2BCDByteArray(cardReaderEntity.getOrderId().length))[1];
                System.arraycopy(cardReaderEntity.getOrderId(), 0, buf, 6, cardReaderEntity.getOrderId().length);
                buf[6 + cardReaderEntity.getOrderId().length] = (ByteUtils.int2BCDByteArray(cardReaderEntity.getRandomData().length))[1];
                System.arraycopy(cardReaderEntity.getRandomData(), 0, buf, 7 + cardReaderEntity.getOrderId().length, cardReaderEntity.getRandomData().length);
                LogUtils.debug("buffer length {} ", len);

                sendCommand(command, buf);
            }
        }

    }

    /**
     * Stop search.
     */
    @Override
    public void stopSearch()
    {
        byte[] command = PackageUtils.CMD_CARD_CLOSE;
        // The close command carries one fixed byte, 0x07, whatever mode the search was started
        // with.
        byte[] data = new byte[]{0x07};

        sendCommand(command, data);
    }

    /**
     * search result for system.--Callback function
     *
     * @param cardInfoEntity 刷卡反馈的结果信息包
     */
    public void onEventMainThread(CardInfoEntity cardInfoEntity)
    {
        LogUtils.error("cardType:{}", cardInfoEntity.getCardType());
        if (cardInfoEntity != null)
        {
            // Four status codes map to failure reasons; any other card type is treated as a
            // successful read and handed to onSearchResult below.
            switch (cardInfoEntity.getCardType())
            {
                case 0x00:
                    if (listener != null)
                    {
                        listener.onSearchFail(CardReaderFailEnum.CANCEL_READ_CARD);
                        return;
                    }
                    break;
                case 0x11:
                    if (listener != null)
                    {
                        listener.onSearchFail(CardReaderFailEnum.READ_CARD_ERROR);
                        return;
                    }
                    break;
                case 0x10:
                    if (listener != null)
                    {
                        listener.onSearchFail(CardReaderFailEnum.READ_CARD_TIMEOUT);
                        return;
                    }
                    break;
                case 0x31:
                    if (listener != null)
                    {
                        listener.onSearchFail(CardReaderFailEnum.OTHER_ERROR);
                        return;
                    }
                    break;
            }
            if (listener != null)
            {
                listener.onSearchResult(cardInfoEntity);
            }
        }
    }
}
