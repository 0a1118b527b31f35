/*
 * Runs the type 32 manager end to end: a ReaderSim answers on the Bluetooth link, and a local
 * ReaderPlatformServer answers the SDK's calls because ApiUrls.baseUrl points at it. Every UI
 * notification is recorded as a what:obj string in events. waitFor polls that list while pumping
 * the main looper and replaying the link-opened step. Each test therefore calls, waits for a code,
 * then checks events, the server's recorded requests and the simulator's state. Static state (the
 * API singleton, the consume request map, the link threads) is reset in setUp and tearDown so
 * tests don't leak into each other.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.albeza.albeza_shop.jobs.Mp46JobsBase;
import com.elrazo.tympos.presenterimpl.IcardPayApiImpl;
import com.elrazo.tympos.util.Constant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.pos.api.ApiUrls;
import bluetooth.link.BluetoothConnector;
import device.sim.ReaderSim;
import readerplatform.ReaderPlatformServer;

/**
 * The MP46 (type 32) jobs as the app drives them through HK_TY_PayManger: connect and sign-in
 * (device info, master key, working keys), swipe with PIN on the reader, then consume and
 * e-signature upload. The reader stand-in sits on the Bluetooth socket; the reader-platform
 * stand-in answers the SDK's calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class HkTyMp46JobsTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String SN = "0046000012345678";

    ReaderPlatformServer platform;
    /**
     * A copy-on-write list, so waitFor can iterate while the listener keeps adding entries without
     * a ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Built with the SN and KSN the assertions expect; a test replaces it before connecting to
     * change what the reader reports.
     */
    ReaderSim reader = new ReaderSim(SN, "KSN-MP46-0001");
    HK_TY_PayManger pay;

    @Before
    public void setUp() throws Exception {
        platform = new ReaderPlatformServer();
        platform.start();
        // Clears static state an earlier test may have left: the API singleton and the consume
        // fields that a swipe fills.
        IcardPayApiImpl.icardPayApiImpl = null;
        Constant.consumeRequestMap.clear();
        pay = HK_TY_PayManger.getInstance(2);
        // Points the app's requests at this test's freshly started server, so lastRequest and the
        // server's maps record them.
        ApiUrls.baseUrl = platform.baseUrl();
        // Keeps each notification as what:obj, the form that waitFor matches by prefix and that
        // the assertions compare as text.
        pay.addUINotifyListener((what, obj) -> events.add(what + ":" + obj));
    }

    @After
    public void tearDown() throws Exception {
        pay.destroy();
        BluetoothConnector.disconnect();
        reader.stop();
        platform.stop();
        // the channel's reader threads end on the closed link, at the latest when their 3 s frame
        // timeout passes; they share static queues with the next link, so they must be gone first
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("CCIDThread") || t.getName().equals("receiveThread"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper and the clock, and plays the system's part of the Bluetooth link until done. */
    void waitFor(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Repeated on every pass, since the manager may open the link at any point during the
            // wait.
            Mp46JobsBase.linkOpened(reader, MAC);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the app's clock runs too
            for (String e : events) {
                // Matches only the code prefix, such as 104: or 10:, across all events so far, so
                // an earlier event with the same code also ends the wait.
                if (e.startsWith(prefix)) return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    void connectAndSignIn() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("MP46-0001");
        // M0001 is the merchant number that the master-key request later carries as unionMercNum.
        pay.connectionDevice(device, "M0001");
        // 104 marks the end of sign-in, after device info, the master key and the working keys.
        waitFor("104:");
    }

    @Test
    public void connectReadsDeviceInfoAndSignsInWithMasterAndWorkingKeys() throws Exception {
        connectAndSignIn();
        // The list must hold only this one event, so any error or extra notification during
        // connect fails here.
        assertEquals("[104:null]", events.toString());
        assertTrue(pay.isDeviceConnected());
        assertEquals("KSN-MP46-0001", pay.getKsn());
        JsonObject mainKeyReq = JsonParser.parseString(platform.lastRequest.get("/getSdkMainKey")).getAsJsonObject();
        assertEquals(SN, mainKeyReq.get("termSerialNo").getAsString());
        assertEquals("M0001", mainKeyReq.get("unionMercNum").getAsString());
        assertTrue(platform.lastRequest.containsKey("/sdkSignIn"));
        ReaderPlatformServer.Terminal keys = platform.terminals.get(SN);
        // The keys the server issued must equal the ones the simulator ended up holding, which
        // shows both loads went through.
        assertEquals(keys.mainKey, ReaderSim.toHex(reader.masterKey));
        assertEquals(keys.pinKey, ReaderSim.toHex(reader.pinKey));
    }

    @Test
    public void unreadableDeviceSnStopsBeforeAnyKeyRequest() throws Exception {
        // A reader with no SN; the connect has to fail with 10:1001 before the platform sees any
        // request.
        reader = new ReaderSim(null, "KSN-MP46-0001");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("MP46-0001");
        pay.connectionDevice(device, "M0001");
        waitFor("10:");
        assertEquals("[10:1001]", events.toString());
        assertTrue(platform.lastRequest.isEmpty());
        assertTrue(!pay.isDeviceConnected());
    }

    @Test
    public void unreadableSwipeAsksForAnotherSwipe() throws Exception {
        connectAndSignIn();
        // A card with no fields set makes an unreadable swipe, which the manager answers with code
        // 10 and a request to swipe again.
        reader.setCard(new ReaderSim.Card());
        HashMap<String, String> order = new HashMap<>();
        order.put("money", "1");
        pay.swiperCard(order);
        waitFor("10:");
        assertTrue(events.contains("10:亲,刷卡姿势错误,请重新刷卡"));
    }

    @Test
    public void magstripeSwipeWithoutPinIsSentAsPinFree() throws Exception {
        connectAndSignIn();
        ReaderSim.Card card = new ReaderSim.Card();
        // Type 01 is a stripe read, and card.pin stays unset, so the consume fields record no PIN.
        card.type = "01";
        card.pan = "6222020000000000018";
        card.expiry = "2512";
        card.track2 = "6222020000000000018=2512101";
        reader.setCard(card);
        HashMap<String, String> order = new HashMap<>();
        order.put("money", "5");
        pay.swiperCard(order);
        waitFor("8:");
        assertTrue(events.toString().contains("readCardType=track"));
        assertEquals("1", Constant.consumeRequestMap.get("icCardFlag"));
        assertEquals("2512", Constant.consumeRequestMap.get("cardExpDate"));
        assertEquals("00", Constant.consumeRequestMap.get("isFreePwd"));
        assertEquals("", Constant.consumeRequestMap.get("cardPwd"));
    }

    @Test
    public void swipeIcCardWithPinThenConsumeAndUploadSignature() throws Exception {
        connectAndSignIn();
        ReaderSim.Card card = new ReaderSim.Card();
        // Type 02 with a PIN: the consume carries icCardFlag 2, isFreePwd 01, and the PIN block
        // the simulator builds from the PIN and PAN.
        card.type = "02";
        card.pan = "6222020000000000018";
        card.expiry = "2512";
        card.track2 = "6222020000000000018=2512101";
        card.pin = "123456";
        card.icData = "9F2608A1B2C3D4E5F60708";
        reader.setCard(card);

        HashMap<String, String> order = new HashMap<>();
        // 12.34 reaches the reader as 12 zero-padded digits of hundredths, 000000001234, and
        // reaches the consume as transAmt 1234.
        order.put("money", "12.34");
        order.put("longitude", "113.1");
        order.put("latitude", "23.2");
        pay.swiperCard(order);
        waitFor("8:");
        String swiped = events.toString();
        assertTrue(swiped.contains("cardNo=6222020000000000018") && swiped.contains("readCardType=ic"));
        assertEquals("000000001234", reader.amount);

        File sign = File.createTempFile("sign", ".jpg");
        try (OutputStream out = new FileOutputStream(sign)) {
            out.write(new byte[]{1, 2, 3});
        }
        Map<String, String> signData = new HashMap<>();
        signData.put("signPicPath", sign.getPath());
        signData.put("agentNo", "AG01");
        // For this manager the call uploads the signature file. Once 21 (the upload reply)
        // arrives, 22 (the consume reply) is also in events.
        pay.requestPosSignUpYinSheng(signData);
        waitFor("21:");

        assertTrue(events.toString().contains("22:{\"rspCode\":\"00\""));
        JsonObject consume = JsonParser.parseString(platform.lastRequest.get("/sdkConsume")).getAsJsonObject();
        assertEquals("1234", consume.get("transAmt").getAsString());
        assertEquals("113.1,23.2", consume.get("longitudeAndlatitude").getAsString());
        assertEquals("6222020000000000018", consume.get("cardNum").getAsString());
        assertEquals("2", consume.get("icCardFlag").getAsString());
        assertEquals("01", consume.get("isFreePwd").getAsString());
        assertEquals(ReaderSim.toHex(reader.pinBlock("123456", card.pan)), consume.get("cardPwd").getAsString());
        // track2Data is DES-encrypted with the reader's data key; decrypted, its hex shows the =
        // separator as D, giving 6222020000000000018D2512101.
        byte[] track = ReaderSim.des(javax.crypto.Cipher.DECRYPT_MODE, reader.dataKey,
                ReaderSim.hex(consume.get("track2Data").getAsString()));
        assertTrue(ReaderSim.toHex(track).startsWith("6222020000000000018D2512101"));
        assertEquals("9F2608A1B2C3D4E5F60708", consume.get("icCardTrack").getAsString());
        assertTrue(consume.has("sdkMac"));
        // The server is expected to hold a single consume, and its order number must be the one
        // echoed in the upload reply.
        ReaderPlatformServer.Consume taken = platform.consumes.values().iterator().next();
        assertTrue(events.contains("21:{\"rspCode\":\"00\",\"rspMsg\":\"签名上传成功\",\"merchantOrderNo\":\"" + taken.merchantOrderNo + "\"}"));
        assertEquals("AG01", taken.agentNo);
        // The uploaded bytes must equal the three bytes written to the temp file above.
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(taken.signature));
    }
}
