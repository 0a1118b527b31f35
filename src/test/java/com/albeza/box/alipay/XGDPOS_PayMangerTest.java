/*
 * Runs the type 21 manager against a DatahubInit device whose answer method maps each command to a
 * fixed entity, so one test covers connect, KSN, key loading and two swipes. The card check
 * returns whatever inReader holds, which lets the test swap a stripe card for an IC card between
 * swipes. Each step awaits its code on UiEvents before the next call.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oaf.datahub.DatahubInit;
import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The K205 (type 21) as the app drives it: connect, KSN, sign-in, a magnetic swipe with PIN, and
 * what reaches the UINotifyListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class XGDPOS_PayMangerTest {

    private static final String PSAM = "XGD20240001";
    private static final String CARD = "6222021234567890123";

    private final UiEvents ui = new UiEvents();

    /** Card type 1, the number in 19 ASCII bytes, tracks 1-3 with BCD lengths, the expiry. */
    private static byte[] magCard() {
        // Hex layout: 01, the 19 ASCII digits, then each track as a two-byte length and its bytes
        // (4, 8 and 4 here), then 2512 in ASCII. The tracks come back as trackMsgOne 31323334,
        // trackMsgTwo 1122334455667788 and trackMsgThree 51525354.
        String hex = "01" + ByteUtils.byteArray2HexString(CARD.getBytes()) + "0004" + "31323334" + "0008"
                + "1122334455667788" + "0004" + "51525354" + ByteUtils.byteArray2HexString("2512".getBytes());
        return ByteUtils.hexString2ByteArray(hex);
    }

    @After
    public void tearDown() {
        PayMangerUtil.getInstance().destroy();
    }

    @Test
    public void connectKsnSignInSwipe() {
        // An array, so the anonymous device reads a card that the test replaces later.
        final Object[] inReader = {new CardInfoEntity(magCard())};
        DatahubInit.setDevice(new DatahubInit.Device() {
            @Override
            public boolean connect(String address) {
                return true;
            }

            @Override
            public List<Object> answer(RequestData request) {
                byte[] cmd = request.getCmd();
                Object a = null;
                if (Arrays.equals(cmd, PackageUtils.CMD_DEVICE_GET_INFO)) {
                    a = new TerminalInfoEntity("SN1", PSAM, "v60.1", 1, 1, 0, 0);
                } else if (Arrays.equals(cmd, PackageUtils.CMD_LOAD_WORK_KEY)) {
                    a = OnLoadKeyResultEnum.SUCCESS;
                } else if (Arrays.equals(cmd, PackageUtils.CMD_CARD_CHECK)) {
                    a = inReader[0];
                } else if (Arrays.equals(cmd, PackageUtils.CMD_EMV_START_PROCESS)) {
                    a = new ICCardEntity(0, "9F2608A1A2A3A4", "6217001234567890", "6217001234567890D2612",
                            "0102030405060708", "2612", "001");
                } else if (Arrays.equals(cmd, PackageUtils.CMD_INPUT_PIN)) {
                    a = new InputPinEntity(ByteUtils.hexString2ByteArray("A1B2C3D4E5F60718"));
                }
                // A command with no match gets null, so that request has no answer.
                return a == null ? null : Collections.singletonList(a);
            }
        });
        PayMangerUtil.getInstance().createPayManger(21);
        PayManger manger = PayMangerUtil.getInstance().getPayManger();
        manger.addUINotifyListener(ui);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("K205-0001");

        manger.connectionDevice(device, "M0001");
        assertEquals("打开设备成功", ui.await(13));

        manger.getSKN();
        // The KSN reported under code 6 is the PSAM number from the terminal info, which reappears
        // later as divNo.
        assertEquals(PSAM, ui.await(6));

        // Three 40-character key blocks; code 104 follows once the device answers the work-key
        // load with SUCCESS.
        manger.requestPosSignUp(0, 1, PSAM, "00112233445566778899AABBCCDDEEFF01020304"
                + "FFEEDDCCBBAA9988776655443322110005060708" + "0F0E0D0C0B0A09080706050403020100090A0B0C", 3000);
        ui.await(104);

        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("money", "12.34");
        pay.put("md5", "abc");
        manger.swiperCard(pay);
        // Before the link is reported, the swipe ends with code 15 and reads no card.
        ui.await(15);
        // Bluetooth reports the link (PayMangerUtil's ACL_CONNECTED)
        manger.setDeviceConnected(true);
        manger.swiperCard(pay);
        @SuppressWarnings("unchecked")
        Map<String, String> card = (Map<String, String>) ui.await(8);
        assertEquals(CARD, card.get("cardNo"));
        assertEquals(PSAM, card.get("divNo"));
        assertEquals("1122334455667788", card.get("trackMsgTwo"));
        // cardPwd is the hex of the bytes that InputPinEntity returns for the PIN command.
        assertEquals("A1B2C3D4E5F60718", card.get("cardPwd"));
        assertEquals("2512", card.get("expiryDate"));
        assertEquals("track", card.get("readCardType"));
        assertEquals("No", card.get("isICcard"));
        assertEquals("K205", card.get("diviDevice"));
        assertEquals("yes", card.get("newTransMacFlag"));
        assertEquals("31323334", card.get("trackMsgOne"));
        assertEquals("51525354", card.get("trackMsgThree"));

        // then an IC card on the same reader: the stripe card's tracks 1 and 3 must not go with it
        CardInfoEntity ic = new CardInfoEntity();
        ic.setCardType((byte) 0x02);
        inReader[0] = ic;
        // CARD_CHECK now returns type 0x02, so the manager takes the PAN and IC data from the
        // ICCardEntity that the EMV start command returns.
        manger.swiperCard(pay);
        @SuppressWarnings("unchecked")
        Map<String, String> icCard = (Map<String, String>) ui.await(8);
        assertEquals("6217001234567890", icCard.get("cardNo"));
        assertEquals("9F2608A1A2A3A4", icCard.get("icMsg"));
        assertEquals("ic", icCard.get("readCardType"));
        assertEquals("", icCard.get("trackMsgOne"));
        assertEquals("", icCard.get("trackMsgThree"));
    }
}
