/*
 * Drives PayManger instances of reader types 1, 3, 6 and 23 against the static simulated
 * controllers: each test sets the controller's Device fields first, then reads the codes the
 * manager sends to the UiEvents listener. ReaderTestBase resets those fields before each test, so
 * values set here hold for one test only. Each ui.await takes the first event with its code and
 * drops everything before it, so the awaits must follow the order in which the manager reports.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.zaldalia.p27.lib.inter.CDCSwiperController;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Branches the reader managers rest on: chip data from the EMV TLV, key block lengths, device
 * numbers and the error texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class CardReaderRulesTest extends ReaderTestBase {

    @Test
    public void wisePadChipSaleTakesCardDataFromTheOnlineTlv() {
        WisePadController.Device.present = true;
        WisePadController.Device.cardResult = WisePadController.CheckCardResult.ICC;
        // private tags of the reader: C1 onlineMessageKsn, C3 encOnlineMessage, C4 maskedPAN,
        // C5 encTrack2Eq, C6 encTrack2EqRandomNumber; then 5F34 (card sequence 1)
        WisePadController.Device.onlineTlv = "C10A" + "FFFF1880000000010007" + "C303" + "ABCDEF"
                + "C408" + "6222020000000001" + "C504" + "A1B2C3D4" + "C602" + "7788" + "5F340101";
        WisePadController.Device.transactionResult = WisePadController.TransactionResult.APPROVED;
        PayManger m = reader(3);
        // The expected diviDevice M188 is the part of the device name M188-0003 before the dash.
        m.connectionDevice(CardReaderFlowTest.btDevice("00:11:22:33:44:03", "M188-0003"), "");
        // Code 13 is the connect result; awaiting it clears that event, so later awaits see only
        // swipe events.
        ui.await(13);
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("money", "8.00");
        m.swiperCard(order);

        // Tag C1 carries 10 bytes (20 hex digits), but divNo keeps only the first 16,
        // FFFF188000000001. The one-byte 5F34 value 01 comes out as the three-digit seq 001.
        Map<?, ?> info = (Map<?, ?>) ui.await(8);
        assertEquals("FFFF188000000001", info.get("divNo"));
        assertEquals("6222020000000001", info.get("cardNo"));
        assertEquals("A1B2C3D4", info.get("trackMsgTwo"));
        assertEquals("7788", info.get("Div_random"));
        assertEquals("ABCDEF", info.get("icMsg"));
        assertEquals("001", info.get("seq"));
        assertEquals("Yes", info.get("isICcard"));
        assertEquals("M188", info.get("diviDevice"));

        // a declined chip sale is an error with the text of the result
        WisePadController.Device.transactionResult = WisePadController.TransactionResult.DECLINED;
        // Same order on the same connected manager; only the simulated result changes, and the
        // answer arrives as code 10 instead of the code 8 card map.
        m.swiperCard(order);
        assertEquals("交易被拒绝", ui.await(10));
    }

    @Test
    public void gen1ReaderNeedsA32CharacterCsn() {
        // This CSN has 16 characters; the type 1 manager answers getSKN with code 10 and keeps no
        // KSN, because it needs 32.
        Hashtable<String, String> ksn = new Hashtable<String, String>();
        ksn.put("csn", "8800112233445566");
        EmvSwipeController.Device.ksn = ksn;
        PayManger m = reader(1);
        m.getSKN();
        assertEquals("返回设备编号有误", ui.await(10));
        assertNull(m.getKsn());
    }

    @Test
    public void saiFuKeyBlocksMustHaveTheirLength() {
        CDCSwiperController.Device.present = true;
        CDCSwiperController.Device.keysAccepted = true;
        PayManger m = reader(6);
        m.connectionDevice(CardReaderFlowTest.btDevice("00:11:22:33:44:06", "P27-0006"), "");
        ui.await(13);

        // 119 characters is one short of three 40-character blocks; the manager reports code 16
        // with an empty text, and no keys reach the controller.
        m.requestPosSignUp(0, 0, "", CardReaderFlowTest.repeat("1", 119), 30);
        assertEquals("", ui.await(16));
        assertNull(CDCSwiperController.Device.lastKeys);

        // P27 loads the track key only
        String block = CardReaderFlowTest.repeat("1", 40) + CardReaderFlowTest.repeat("2", 40) + CardReaderFlowTest.repeat("3", 40);
        // Three 40-character blocks: only the third lands in the controller, in the third slot,
        // with the other two slots empty. Code 104 marks the loaded keys.
        m.requestPosSignUp(0, 0, "", block, 30);
        ui.await(104);
        assertArrayEquals(new String[]{"", "", CardReaderFlowTest.repeat("3", 40)}, CDCSwiperController.Device.lastKeys);

        // Yinsheng: 38 + 38 characters on channel 2, track key second
        Map<String, String> ys = new HashMap<String, String>();
        // 76 characters are split into two 38-character halves, which go into the first two slots.
        ys.put("strEncData", CardReaderFlowTest.repeat("4", 38) + CardReaderFlowTest.repeat("5", 38));
        m.requestPosSignUpYinSheng(ys);
        ui.await(104);
        assertEquals(2, CDCSwiperController.Device.channelType);
        assertArrayEquals(new String[]{CardReaderFlowTest.repeat("4", 38), CardReaderFlowTest.repeat("5", 38), ""},
                CDCSwiperController.Device.lastKeys);

        CDCSwiperController.Device.keysAccepted = false;
        // With the controller refusing the keys, code 16 comes back with a null object, unlike the
        // empty text sent for a bad length.
        m.requestPosSignUp(0, 0, "", block, 30);
        assertNull(ui.await(16));
    }

    @Test
    public void saiFuErrorCodesBecomeTexts() {
        CDCSwiperController.Device.present = true;
        PayManger m = reader(23);
        m.connectionDevice(CardReaderFlowTest.btDevice("00:11:22:33:44:23", "WM31-0023"), "");
        ui.await(13);
        m.setDeviceConnected(true); // as PayMangerUtil does on ACTION_ACL_CONNECTED
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("money", "1.00");
        // 4242 is not one of the other codes and maps to the general error text asserted last.
        int[] codes = {1004, 1006, 2003, 4242};
        String[] texts = {"读卡号错误", "请刷IC卡", "蓝牙没有打开", "异常错误"};
        // Each pass swipes again on the same manager; await drops the earlier errors, so each
        // assertion sees only its own code's text.
        for (int i = 0; i < codes.length; i++) {
            CDCSwiperController.Device.swipeError = codes[i];
            m.swiperCard(order);
            assertEquals(texts[i], ui.await(10));
        }
    }
}
