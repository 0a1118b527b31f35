/*
 * Runs a type-25 pay manager against DeviceManager replies scripted by call name, with a UiEvents
 * listener that collects what the manager reports. Each test scripts a full swipe with
 * answerASwipe before connectTheMe32 creates and connects the manager. The second test also
 * rescripts calcMac before connecting. One test follows the path to the card map and its MAC; the
 * other checks that a failing MAC yields only an error.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.newland.me.DeviceManager;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ME30/ME32 (types 9 and 25) as the app drives them: connect, KSN, sign-in, a magnetic
 * swipe with PIN whose MAC follows, and what reaches the UINotifyListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class YLST_Newland_PayMangerTest {

    private static final String CARD = "6222021234567890123";
    /**
     * The same serial is reported as the device SN and expected back as the KSN and divNo.
     */
    private static final String SN = "N3000000201812345";

    /**
     * Used through await(code), which yields the payload reported under a code, and through codes,
     * the codes reported so far.
     */
    private final UiEvents ui = new UiEvents();

    @After
    public void tearDown() {
        PayMangerUtil.getInstance().destroy();
    }

    /** The ME32 answers every request of a magnetic swipe with PIN and MAC. */
    private void answerASwipe() {
        DeviceManager.reset();
        DeviceManager.answer("connect", true);
        DeviceManager.answer("getDeviceInfo", new DeviceInfo(SN, DeviceType.ME30, "1.0", "1.0", false));
        // Device parameter replies are scripted per tag.
        DeviceManager.answer("getDeviceParams:9F01", SN.getBytes());
        DeviceManager.answer("getDeviceParams:9F02", "T0000001".getBytes());
        DeviceManager.answer("clearScreen");
        DeviceManager.answer("loadWorkingKeyAndVerify");
        DeviceManager.answer("openCardReader", new OpenCardReaderEvent(DeviceEvent.State.SUCCESS,
                new ModuleType[]{ModuleType.COMMON_SWIPER}, CardResultType.SWIPE_CARD_SUCCESS));
        // The track bytes are the ASCII of a hex text, so trackMsgTwo reads back the same 16
        // characters; the last eight bytes come back as hex in Div_random.
        DeviceManager.answer("readEncryptResult", new SwipResult(SwipResultType.SUCCESS, new Account(CARD, "HASH"),
                null, "A1B2C3D4E5F60718".getBytes(), null, "2512", "201", ISOUtils.hex2byte("0102030405060708")));
        // The PIN bytes return as cardPwd in upper-case hex, 1122334455667788.
        DeviceManager.answer("startStandardPinInput", new PinInputEvent(DeviceEvent.State.SUCCESS,
                ISOUtils.hex2byte("1122334455667788"), 6));
        // The first MacResult bytes are what transMac reports.
        DeviceManager.answer("calcMac", new MacResult(ISOUtils.hex2byte("8877665544332211"),
                ISOUtils.hex2byte("0102030405060708")));
    }

    /** An ME32 pay manager, connected to the reader, that tells ui what happens. */
    private PayManger connectTheMe32() {
        PayMangerUtil.getInstance().createPayManger(25);
        PayManger manger = PayMangerUtil.getInstance().getPayManger();
        // Type 25 names its device ME32, which the card map repeats as diviDevice.
        assertEquals("ME32", manger.getDeviceNames());
        manger.addUINotifyListener(ui);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("ME32-0001");

        manger.connectionDevice(device, "M0001");
        assertEquals("打开设备成功", ui.await(13));
        return manger;
    }

    @Test
    public void connectKsnSignInSwipe() {
        answerASwipe();
        PayManger manger = connectTheMe32();
        manger.getSKN();
        // For this reader the code-6 payload is the SN string itself.
        assertEquals(SN, ui.await(6));
        manger.requestPosSignUp(0, 1, SN, "00112233445566778899AABBCCDDEEFF01020304"
                + "FFEEDDCCBBAA9988776655443322110005060708" + "0F0E0D0C0B0A09080706050403020100090A0B0C", 3000);
        // Only waits for code 104; its payload is not checked.
        ui.await(104);

        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("money", "12.34");
        pay.put("md5", "abc");
        manger.swiperCard(pay);
        @SuppressWarnings("unchecked")
        Map<String, String> card = (Map<String, String>) ui.await(8);
        assertEquals(CARD, card.get("cardNo"));
        assertEquals(SN, card.get("divNo"));
        assertEquals("A1B2C3D4E5F60718", card.get("trackMsgTwo"));
        assertEquals("1122334455667788", card.get("cardPwd"));
        assertEquals("0102030405060708", card.get("Div_random"));
        assertEquals("track", card.get("readCardType"));
        assertEquals("ME32", card.get("diviDevice"));
        // the card data is reported once its MAC has come
        assertEquals("8877665544332211", card.get("transMac"));
    }

    @Test
    public void aMacTheReaderCannotCalculateIsReportedAsAnErrorAndNotAsTheCard() throws Exception {
        answerASwipe();
        // Only calcMac is rescripted to fail; the swipe and PIN replies were set by answerASwipe.
        DeviceManager.fail("calcMac", DeviceManager.ERR_NOT_CONNECTED, "device not connected");
        PayManger manger = connectTheMe32();

        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("money", "12.34");
        pay.put("md5", "abc");
        manger.swiperCard(pay);
        // The error text arrives under SwipeConfig.device_error in place of the card map.
        assertEquals("MAC计算失败", ui.await(SwipeConfig.device_error));
        // Waits 200 ms for any late work, then drains the main looper, so a swiper_ok still on its
        // way would be recorded before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ui.codes.contains(SwipeConfig.swiper_ok));
    }
}
