package com.synerio.yllib.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.synerio.yllib.APIProxy;
import com.synerio.yllib.api.ICallBackPosListener;
import com.synerio.yllib.api.RequestXGDPosInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oaf.datahub.DatahubInit;
import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The K205 job as XGDPOS_PayManger drives it through APIProxy: connect, device info, sign-in
 * with the working keys, a magnetic card with PIN, then the MAC; the terminal answers from here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IRequestPosImplTest {

    private static final String PSAM = "XGD20240001";
    private static final String CARD = "6222021234567890123";

    // The SDK keeps its modules on the EventBus for the whole run, so one connection serves every test.
    private static final Map<String, Object[]> calls = new HashMap<String, Object[]>();
    private static final Map<String, byte[]> received = new HashMap<String, byte[]>();
    private static RequestXGDPosInterface pos;
    /** What the terminal answers to a card search and to the EMV flow. */
    private static Object cardAnswer;
    private static Object emvAnswer;

    /** The terminal: the answers it gives to each command, and what it was sent. */
    private class Terminal implements DatahubInit.Device {
        @Override
        public boolean connect(String address) {
            return "00:11:22:33:44:55".equals(address);
        }

        @Override
        public List<Object> answer(RequestData request) {
            byte[] cmd = request.getCmd();
            received.put(ByteUtils.byteArray2HexString(cmd), request.getData());
            if (Arrays.equals(cmd, PackageUtils.CMD_DEVICE_GET_INFO)) {
                return one(new TerminalInfoEntity("SN1", PSAM, "V9A1.0", 1, 1, 0, 0));
            } else if (Arrays.equals(cmd, PackageUtils.CMD_LOAD_WORK_KEY)) {
                return one(OnLoadKeyResultEnum.SUCCESS);
            } else if (Arrays.equals(cmd, PackageUtils.CMD_CARD_CHECK)) {
                return one(cardAnswer);
            } else if (Arrays.equals(cmd, PackageUtils.CMD_INPUT_PIN)) {
                return one(new InputPinEntity(ByteUtils.hexString2ByteArray("a1b2c3d4e5f60718")));
            } else if (Arrays.equals(cmd, PackageUtils.CMD_GET_TWENTY_ONE_INFO)) {
                DeviceTwentyOneEntity e = new DeviceTwentyOneEntity();
                e.setDeviceSerialNum(PSAM);
                return one(e);
            } else if (Arrays.equals(cmd, PackageUtils.CMD_EMV_START_PROCESS)) {
                return one(emvAnswer);
            } else if (Arrays.equals(cmd, PackageUtils.CMD_CALC_MAC)) {
                return one(new CalculationMacEntity(ByteUtils.hexString2ByteArray("0102030405060708")));
            }
            return null;
        }

        private List<Object> one(Object o) {
            return Collections.singletonList(o);
        }
    }

    /** Card type 1, the number in 19 ASCII bytes, three tracks with BCD lengths, then the expiry. */
    private static byte[] magCard() {
        byte[] t1 = ByteUtils.hexString2ByteArray("");
        byte[] t2 = ByteUtils.hexString2ByteArray("1122334455667788");
        byte[] t3 = ByteUtils.hexString2ByteArray("99AA");
        List<Byte> b = new ArrayList<Byte>();
        b.add((byte) 0x01);
        for (byte x : CARD.getBytes()) {
            b.add(x);
        }
        for (byte[] t : new byte[][]{t1, t2, t3}) {
            b.add((byte) 0x00);
            b.add((byte) t.length);
            for (byte x : t) {
                b.add(x);
            }
        }
        for (byte x : "2512".getBytes()) {
            b.add(x);
        }
        byte[] out = new byte[b.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = b.get(i);
        }
        return out;
    }

    @Before
    public void connect() {
        if (pos != null) {
            return;
        }
        DatahubInit.setDevice(new Terminal());
        pos = APIProxy.getXGDPosInterface();
        pos.setCallBack((ICallBackPosListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICallBackPosListener.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.put(method.getName(), args);
                        return null;
                    }
                }));
        pos.initSDK(RuntimeEnvironment.getApplication());

        pos.requestOpenDevice(0, "00:11:22:33:44:55", 3000);
        assertEquals(true, calls.get("onReceiveOpenDevice")[0]);

        pos.requestDeviceInfo(3000);
        assertEquals(PSAM, calls.get("onReceiveDeviceInfo")[0]);
    }

    @Test
    public void signInSwipeAndMac() {

        String pin = "00112233445566778899AABBCCDDEEFF" + "01020304";
        String mac = "FFEEDDCCBBAA99887766554433221100" + "05060708";
        String tdk = "0F0E0D0C0B0A09080706050403020100" + "090A0B0C";
        pos.requestPosSignUp(PSAM, pin + mac + tdk, 3000);
        assertEquals(true, calls.get("onReceiveSignUp")[0]);
        // index 0, three keys; each: type, algorithm, 16-byte key, 4-byte check value
        assertEquals("0003" + "0001" + "10" + pin.substring(0, 32) + "04" + "01020304"
                        + "0101" + "10" + mac.substring(0, 32) + "04" + "05060708"
                        + "0201" + "10" + tdk.substring(0, 32) + "04" + "090A0B0C",
                ByteUtils.byteArray2HexString(received.get("1D01")));

        cardAnswer = new CardInfoEntity(magCard());
        pos.checkCard(0, "12.34", "240105093000", (byte) 0);
        Object[] card = calls.get("onReceiveCardInfo");
        assertNotNull(card);
        String random = (String) card[7];
        assertEquals(16, random.length());
        // search data: all three card kinds, 30 s, key 0, random-dispersed tracks, no order id,
        // then the random number and its complement (16 bytes, length 0x16 in BCD)
        assertEquals("07001E0006" + "00" + "16" + random.toUpperCase()
                        + ByteUtils.byteArray2HexString(ByteUtils.xor8(ByteUtils.hexString2ByteArray(random),
                        ByteUtils.hexString2ByteArray("FFFFFFFFFFFFFFFF"))),
                ByteUtils.byteArray2HexString(received.get("1C01")));
        assertEquals("01", card[0]);
        assertEquals(PSAM, card[1]);
        assertEquals("1122334455667788", card[4]);
        assertEquals("99AA", card[5]);
        assertEquals("A1B2C3D4E5F60718", card[6]);
        assertEquals(CARD, card[8]);
        assertEquals("2512", card[9]);
        // the PIN entry names the card; the key info asks with its last six digits
        byte[] pinRequest = received.get("1D02");
        assertEquals(CARD, new String(Arrays.copyOfRange(pinRequest, 6, pinRequest.length)));
        assertArrayEquals("890123".getBytes(), received.get("1D04"));
        assertEquals(PSAM, ((DeviceTwentyOneEntity) calls.get("onReceiveTwentyOneInfo")[0]).getDeviceSerialNum());

        pos.requestMacDataEnc(ByteUtils.hexString2ByteArray("00112233445566778899AABBCCDDEEFF"), 3000);
        assertEquals("0102030405060708", calls.get("onReceiveMacDataEnc")[0]);
        assertEquals(random, calls.get("onReceiveMacDataEnc")[1]);
        assertEquals("0000" + "0016" + "00112233445566778899AABBCCDDEEFF",
                ByteUtils.byteArray2HexString(received.get("1D03")));
    }

    @Test
    public void signInNeedsTheReportedDeviceAndThreeKeys() {
        calls.remove("onReceiveSignUp");
        pos.requestPosSignUp("OTHER", "00112233445566778899AABBCCDDEEFF01020304"
                + "FFEEDDCCBBAA9988776655443322110005060708" + "0F0E0D0C0B0A09080706050403020100090A0B0C", 3000);
        assertArrayEquals(new Object[]{"0x03", 3, "参数不正确"}, calls.get("onReceiveError"));
        calls.remove("onReceiveError");
        pos.requestPosSignUp(PSAM, "00112233445566778899AABBCCDDEEFF01020304", 3000);
        assertArrayEquals(new Object[]{"0x03", 3, "参数不正确"}, calls.get("onReceiveError"));
        assertNull(calls.get("onReceiveSignUp"));
    }

    @Test
    public void icCardGoesThroughEmv() {
        CardInfoEntity ic = new CardInfoEntity();
        ic.setCardType((byte) 0x02);
        cardAnswer = ic;
        // the terminal could not read the chip
        emvAnswer = new ICCardEntity(1, "", "", "", "", "", "");
        calls.remove("onReceiveCardInfo");
        pos.checkCard(0, "12.34", "240105093000", (byte) 0);
        assertArrayEquals(new Object[]{"0x05", 4, "读卡失败"}, calls.get("onReceiveError"));
        assertNull(calls.get("onReceiveCardInfo"));
        // amount in cents as 12 ASCII digits, full flow, consume, online, PIN, contact
        assertEquals("000000001234", new String(Arrays.copyOfRange(received.get("1E03"), 0, 12)));
        assertEquals("000001010010", ByteUtils.byteArray2HexString(Arrays.copyOfRange(received.get("1E03"), 12, 18)));

        // read, with no PIN from the flow: the PIN block is all F
        emvAnswer = new ICCardEntity(0, "9F2608AABBCCDDEEFF0011", CARD, "6222021234567890123D2512", "", "2512", "001");
        pos.checkCard(0, "0.5", "240105093000", (byte) 0x31);
        Object[] card = calls.get("onReceiveCardInfo");
        assertEquals("02", card[0]);
        assertEquals("6222021234567890123D2512", card[4]);
        assertEquals("FFFFFFFFFFFFFFFF", card[6]);
        assertEquals("001", card[11]);
        assertEquals("9F2608AABBCCDDEEFF0011", card[12]);
        assertEquals("000000000050", new String(Arrays.copyOfRange(received.get("1E03"), 0, 12)));
        // balance enquiry
        assertEquals(1, received.get("1E03")[13]);
    }
}
