/*
 * Runs one type-24 pay manager against BasicReader replies scripted by call name, and keeps each
 * UINotifyListener call as a code and payload pair. All replies are scripted before the manager
 * exists, except the stripe-path ones set before the second swipe. Each step is checked through
 * the newest payload stored under the code it reports with. The PayMangerUtil singleton is
 * destroyed after each test.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;
import com.landicorp.mpos.readerBase.BasicReader;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.utils.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The M35 (type 24) as the app drives it: connect, KSN, sign-in, an IC card with PIN, a stripe
 * card after it, and what reaches the UINotifyListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class LIANDI_PayMangerTest {

    private static final String CARD = "6222021234567890123";

    /**
     * Entries are {code, payload} in arrival order; JUnit builds a new instance per test method,
     * so each test starts with an empty list.
     */
    private final List<Object[]> events = new ArrayList<Object[]>();

    private Object last(int what) {
        // Draining the main looper first lets notifications posted there reach the list before it
        // is searched; null means none came.
        shadowOf(Looper.getMainLooper()).idle();
        // Searching from the end makes the newest event win, so the second swipe's code-8 map
        // hides the first.
        for (int j = events.size() - 1; j >= 0; j--) {
            if ((Integer) events.get(j)[0] == what) {
                return events.get(j)[1];
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        PayMangerUtil.getInstance().destroy();
    }

    @Test
    public void connectKsnSignInIcCard() {
        BasicReader.reset();
        MPosDeviceInfo info = new MPosDeviceInfo();
        // clientSN, not deviceSN, is what getSKN and getKsn report; deviceSN comes back as
        // terminalNo.
        info.clientSN = "LD20240001";
        info.deviceSN = "M35SN0001";
        info.productModel = "M35";
        info.userSoftVer = "1.2.3";
        BasicReader.answer("openDevice", true);
        BasicReader.answer("getDeviceInfo", info);
        BasicReader.answer("loadPinKey");
        BasicReader.answer("loadMacKey");
        BasicReader.answer("loadTrackKey");
        BasicReader.answer("waitingCard", BasicReaderListeners.CardType.IC_CARD);
        // Both values return unchanged in the card map, as trackMsgTwo and Div_random.
        BasicReader.answer("startEMVTrade", new MPosSelectApplicationResult("6222021234567890123D2512", "0A0B0C0D"));
        BasicReader.answer("EMVProcess", new MPosEMVProcessResult(CARD, "ZHANG SAN", "01", "2512"));
        // These bytes, and the inputPin bytes below, come back as upper-case hex in icMsg and
        // cardPwd.
        BasicReader.answer("EMVContinueTrade", new MPosEMVContinueTradeResult(
                MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST, ByteUtils.hexString2ByteArray("9F260811223344")));
        BasicReader.answer("inputPin", ByteUtils.hexString2ByteArray("A1B2C3D4E5F60718"));

        PayMangerUtil.getInstance().createPayManger(24);
        PayManger manger = PayMangerUtil.getInstance().getPayManger();
        manger.addUINotifyListener(new UINotifyListener() {
            @Override
            public void onUINotify(int what, Object obj) {
                events.add(new Object[]{what, obj});
            }
        });
        // The shadow gives the fixed address a device name before it is connected.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("M35-0001");

        manger.connectionDevice(device, "M0001");
        assertEquals("打开设备成功", last(13));

        manger.getSKN();
        @SuppressWarnings("unchecked")
        Map<String, String> ksn = (Map<String, String>) last(6);
        assertEquals("LD20240001", ksn.get("ksn"));
        // getKsn returns the same value afterwards, so the manager keeps what it read.
        assertEquals("LD20240001", manger.getKsn());

        // The key string is three 40-character hex pieces, 120 characters in all.
        manger.requestPosSignUp(0, 1, "LD20240001", "00112233445566778899AABBCCDDEEFF01020304"
                + "FFEEDDCCBBAA9988776655443322110005060708" + "0F0E0D0C0B0A09080706050403020100090A0B0C", 3000);
        // Only the code of the newest event after draining, 104, is checked for sign-in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(104, events.get(events.size() - 1)[0]);

        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("money", "12.34");
        pay.put("md5", "abc");
        manger.swiperCard(pay);
        @SuppressWarnings("unchecked")
        Map<String, String> card = (Map<String, String>) last(8);
        assertEquals(CARD, card.get("cardNo"));
        assertEquals("LD20240001", card.get("divNo"));
        assertEquals("M35SN0001", card.get("terminalNo"));
        assertEquals("6222021234567890123D2512", card.get("trackMsgTwo"));
        assertEquals("A1B2C3D4E5F60718", card.get("cardPwd"));
        assertEquals("0A0B0C0D", card.get("Div_random"));
        assertEquals("ic", card.get("readCardType"));
        assertEquals("Yes", card.get("isICcard"));
        // seq is checked as 001 while the scripted EMV result holds 01.
        assertEquals("001", card.get("seq"));
        assertEquals("9F260811223344", card.get("icMsg"));
        // the reader got the amount in fen, as 12 digits
        for (Object[] r : BasicReader.getRequests()) {
            if ("waitingCard".equals(r[0])) {
                // 12.34 is 1234 fen, left-padded to 000000001234; every waitingCard request logged
                // during the first swipe is checked.
                assertEquals("000000001234", r[1]);
            }
        }

        // a stripe swipe after the chip card carries none of the chip card's fields
        BasicReader.answer("waitingCard", BasicReaderListeners.CardType.MAGNETIC_CARD);
        // Re-scripting waitingCard sends the second swipe down the stripe path, which needs
        // getPANPlain and getTrackDataCipherRandom replies instead of the EMV ones.
        BasicReader.answer("getPANPlain", CARD);
        BasicReader.answer("getTrackDataCipherRandom", "", "6222021234567890123D2512", "", "2512", "0A0B0C0D");
        // The same pay map is reused, so any chip field here could only come from state the
        // manager kept.
        manger.swiperCard(pay);
        @SuppressWarnings("unchecked")
        Map<String, String> stripe = (Map<String, String>) last(8);
        // The stripe path reports track where the chip path reported ic.
        assertEquals("track", stripe.get("readCardType"));
        assertNull(stripe.get("seq"));
        assertNull(stripe.get("icMsg"));
    }
}
