package com.newland.eptok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.newland.me.DeviceManager;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ME30/ME32 job as YLST_Newland_PayManger drives IRequestPosFunction: open, device info,
 * sign-in, a magnetic card with PIN, the MAC, then an IC card through EMV; the reader answers
 * from here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IRequestPosFunctionTest {

    private static final String CARD = "6222021234567890123";
    private static final String SN = "N3000000201812345";

    private final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();
    private IRequestPosFunction pos;

    /** Waits for the callback that the reader's thread makes. */
    private Object[] await(String name) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.containsKey(name); i++) {
            Thread.sleep(10);
        }
        return calls.get(name);
    }

    private static Object[] request(String name) {
        List<Object[]> requests = DeviceManager.getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (name.equals(requests.get(i)[0])) {
                return requests.get(i);
            }
        }
        return null;
    }

    @Before
    public void open() throws InterruptedException {
        DeviceManager.reset();
        DeviceManager.answer("connect", true);
        DeviceManager.answer("getDeviceInfo", new DeviceInfo(SN, DeviceType.ME30, "ALBEZA1.0", "1.0", true));
        DeviceManager.answer("getDeviceParams:9F01", SN.getBytes());
        DeviceManager.answer("getDeviceParams:9F02", "T0000001".getBytes());
        DeviceManager.answer("clearScreen");
        pos = new IRequestPosFunction(RuntimeEnvironment.getApplication());
        pos.setCallBack((ICallBackPosInteface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICallBackPosInteface.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.put(method.getName(), args == null ? new Object[0] : args);
                        return null;
                    }
                }));
        pos.requestOpenDevice(1, "00:11:22:33:44:55", 3000);
        assertEquals(true, await("onReceiveOpenDevice")[0]);
    }

    @Test
    public void deviceInfoSignInSwipeAndMac() throws InterruptedException {
        pos.requestDeviceInfo(1, 3000);
        assertArrayEquals(new Object[]{SN, "T0000001"}, calls.get("onReceiveDeviceInfo"));

        DeviceManager.answer("loadWorkingKeyAndVerify");
        String pin = "00112233445566778899AABBCCDDEEFF" + "01020304";
        String mac = "FFEEDDCCBBAA99887766554433221100" + "05060708";
        String tdk = "0F0E0D0C0B0A09080706050403020100" + "090A0B0C";
        pos.requestPosSignUp(0, 4, SN, pin + mac + tdk, 3000);
        assertEquals(true, await("onReceiveSignUp")[0]);
        // the data key is loaded from bytes 40-59, the MAC key from 20-39
        Object[] last = request("loadWorkingKeyAndVerify");
        assertEquals(WorkingKeyType.MAC, last[1]);
        assertEquals(3, last[3]);
        assertEquals(mac.substring(0, 32), ISOUtils.hexString((byte[]) last[4]));
        assertEquals("05060708", ISOUtils.hexString((byte[]) last[5]));

        DeviceManager.answer("openCardReader", new OpenCardReaderEvent(DeviceEvent.State.SUCCESS,
                new ModuleType[]{ModuleType.COMMON_SWIPER}, CardResultType.SWIPE_CARD_SUCCESS));
        DeviceManager.answer("readEncryptResult", new SwipResult(SwipResultType.SUCCESS, new Account(CARD, "HASH"),
                null, "A1B2C3D4E5F60718".getBytes(), "99AA".getBytes(), "2512", "201",
                ISOUtils.hex2byte("0102030405060708090A")));
        DeviceManager.answer("startStandardPinInput", new PinInputEvent(DeviceEvent.State.SUCCESS,
                ISOUtils.hex2byte("0000000000000000"), 0));
        pos.requestCardSwiper(1, new byte[]{1, 2, 3}, "12.5", 30);
        Object[] card = await("onReceiveCardInfo");
        assertNotNull(card);
        // the prompts carry the amount; a PIN skipped on the keypad goes as all F
        assertEquals("交易金额:12.5元\n请刷卡/插卡/挥卡--->", request("openCardReader")[2]);
        assertEquals("交易金额:12.50元\n请输入密码:", request("startStandardPinInput")[4]);
        assertArrayEquals(new Object[]{"", SN, "T0000001", "", "A1B2C3D4E5F60718", "99AA", "FFFFFFFFFFFFFFFF",
                "0102030405060708", CARD, "2512", ""}, card);

        DeviceManager.answer("calcMac", new MacResult(ISOUtils.hex2byte("1122334455667788"),
                ISOUtils.hex2byte("0102030405060708")));
        pos.requestMacDataEnc(new byte[]{1, 2, 3}, ISOUtils.hex2byte("00112233"), 3000);
        assertArrayEquals(new Object[]{"1122334455667788", "0102030405060708"}, await("onReceiveMacDataEnc"));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) request("calcMac")[3]);
    }

    @Test
    public void icCardGoesOnlineWithField55() throws InterruptedException {
        DeviceManager.answer("openCardReader", new OpenCardReaderEvent(DeviceEvent.State.SUCCESS,
                new ModuleType[]{ModuleType.COMMON_ICCARD}, CardResultType.SWIPE_CARD_SUCCESS));
        pos.requestCardSwiper(1, new byte[]{1, 2, 3}, "0", 30);
        assertEquals("ICCard", await("onReceiveCardInfo")[0]);

        Map<Integer, byte[]> tags = new HashMap<Integer, byte[]>();
        tags.put(0x9F26, ISOUtils.hex2byte("1122334455667788"));
        tags.put(0x95, ISOUtils.hex2byte("0000000000"));
        tags.put(0x5A, ISOUtils.hex2byte("6222021234567890123F"));
        DeviceManager.answer("startEmv", "online", new EmvTransInfo(0, "001", tags));
        DeviceManager.answer("readEncryptResult", new SwipResult(SwipResultType.SUCCESS, new Account(CARD, "HASH"),
                null, "A1B2C3D4E5F60718".getBytes(), null, "2512", "201", ISOUtils.hex2byte("0102030405060708")));
        DeviceManager.answer("startStandardPinInput", new PinInputEvent(DeviceEvent.State.SUCCESS,
                ISOUtils.hex2byte("A1A2A3A4A5A6A7A8"), 6));
        pos.emvStart(0, 0, "0.5", "0", "20140526", "150510", true, "ICCard", 60);
        Object[] emv = await("onReceiveEMVStartResult");
        assertNotNull(emv);
        assertEquals(CARD, emv[5]);
        assertEquals("A1A2A3A4A5A6A7A8", emv[3]);
        assertEquals("001", emv[6]);
        // field 55: the listed tags the card gave, in the listed order (9F26 before 95; no 5A)
        assertEquals("9F26081122334455667788" + "95050000000000", emv[7]);
    }
}
