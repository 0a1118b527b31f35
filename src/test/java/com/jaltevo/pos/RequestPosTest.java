package com.jaltevo.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * How RequestPos turns the M7 reader's answers into the callback values: track split, PSAM random,
 * PIN block, card types, key block and MAC.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPosTest {

    private final Map<String, Object[]> calls = new HashMap<String, Object[]>();
    private RequestPos pos;

    @Before
    public void setUp() {
        BLECommandController.Device.reset();
        BLECommandController.Device.present = true;
        pos = RequestPos.getControllerInstance(RuntimeEnvironment.getApplication());
        pos.setCallBack((ICallBackPosInteface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICallBackPosInteface.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.put(method.getName(), args);
                        return null;
                    }
                }));
        pos.requestOpenDevice(1, "00:11:22:33:44:55", 10);
        assertEquals(true, calls.get("onReceiveOpenDevice")[0]);
    }

    @Test
    public void magStripeTracksAreCutFromThePsamBlock() {
        CommandReturn c = card(0);
        // track 2 (19 bytes), track 3 (3 bytes), then 4 random bytes
        c.Return_PSAMTrack = unhex("6222020000000001D25122010000000000000F" + "A1B2C3" + "0A0B0C0D");
        c.trackLengths = new int[]{0, 19, 3};
        c.Return_PSAMPIN = unhex("FFFFFFFFFFFFFFFFFFFFFFFF");
        BLECommandController.Device.card = c;

        pos.checkCard(1, "123".getBytes(), "1250", "30", (byte) 0);

        Object[] a = calls.get("onReceiveCardInfo");
        assertEquals("01", a[0]);
        assertEquals("M7T0001", a[1]);
        assertEquals("6222020000000001D25122010000000000000F", a[4]);
        assertEquals("A1B2C3", a[5]);
        assertEquals("FFFFFFFFFFFFFFFF", a[6]);
        assertEquals("FF0A0B0C0D313233", a[7]);
        assertEquals("622202******0001", a[8]);
        assertEquals("2512", a[9]);
        assertEquals("", a[11]);
        assertEquals("", a[12]);
    }

    @Test
    public void chipCardsCarrySerialAndEmvDataAndKeepTheirPinBlock() {
        CommandReturn c = card(1);
        c.Return_PSAMTrack = unhex("6222020000000001D2512201" + "01020304");
        c.trackLengths = new int[]{0, 12, 0};
        c.Return_PSAMPIN = unhex("1234567890ABCDEF");
        c.CardSerial = unhex("01");
        c.emvDataInfo = unhex("9F2608A1A2A3A4A5A6A7A8");
        BLECommandController.Device.card = c;

        pos.checkCard(1, "123".getBytes(), "100", "30", (byte) 0);

        Object[] a = calls.get("onReceiveCardInfo");
        assertEquals("02", a[0]);
        assertEquals("", a[5]);
        assertEquals("1234567890ABCDEF", a[6]);
        assertEquals("01", a[11]);
        assertEquals("9F2608A1A2A3A4A5A6A7A8", a[12]);

        c.CardType = 3;
        pos.checkCard(1, "123".getBytes(), "100", "30", (byte) 0);
        assertEquals("03", calls.get("onReceiveCardInfo")[0]);
    }

    @Test
    public void cancelledOrSilentReadsAreErrors() {
        CommandReturn c = new CommandReturn();
        c.Return_Result = 10;
        BLECommandController.Device.card = c;
        pos.checkCard(1, "123".getBytes(), "100", "30", (byte) 0);
        assertArrayEquals(new Object[]{"10", 4, "用户取消"}, calls.get("onReceiveError"));

        BLECommandController.Device.card = null;
        pos.checkCard(1, "123".getBytes(), "100", "30", (byte) 0);
        assertArrayEquals(new Object[]{"-1", 4, "获取卡信息失败"}, calls.get("onReceiveError"));
    }

    @Test
    public void signUpSplitsTheKeyBlockIntoThreeKeys() {
        BLECommandController.Device.renewKey = new CommandReturn();
        String pin = "11111111111111111111111111111111AAAAAAAA";
        String mac = "22222222222222222222222222222222BBBBBBBB";
        String trk = "33333333333333333333333333333333CCCCCCCC";

        pos.requestPosSignUp("CHIP", pin + mac + trk, 10);

        assertEquals(true, calls.get("onReceiveSignUp")[0]);
        assertArrayEquals(unhex(pin), BLECommandController.Device.lastKeys[0]);
        assertArrayEquals(unhex(mac), BLECommandController.Device.lastKeys[1]);
        assertArrayEquals(unhex(trk), BLECommandController.Device.lastKeys[2]);

        // a short block sends no keys
        pos.requestPosSignUp("CHIP", pin, 10);
        assertNull(BLECommandController.Device.lastKeys[0]);
    }

    @Test
    public void macAnswerIsSplitIntoMacAndRest() {
        CommandReturn m = new CommandReturn();
        m.Return_PSAMMAC = unhex("A1B2C3D4E5F60718");
        BLECommandController.Device.mac = m;

        pos.requestMacDataEnc(unhex("0102"), unhex("0304"), 10);

        assertArrayEquals(new Object[]{"A1B2C3D4", "E5F60718"}, calls.get("onReceiveMacDataEnc"));
    }

    private static CommandReturn card(int type) {
        CommandReturn c = new CommandReturn();
        c.CardType = type;
        c.Return_TerSerialNo = "M7T0001".getBytes();
        c.Return_ENCCardNo = "622202******0001".getBytes();
        c.cardexpiryDate = "2512".getBytes();
        return c;
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
