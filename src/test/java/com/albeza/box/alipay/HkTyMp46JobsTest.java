package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.elrazo.tympos.presenterimpl.IcardPayApiImpl;
import com.elrazo.tympos.util.Constant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.pos.api.ApiUrls;
import bluetooth.link.BluetoothConnector;
import device.sim.ReaderSim;

/**
 * The MP46 (type 32) jobs as the app drives them through HK_TY_PayManger: connect and sign-in
 * (device info, master key, working keys), swipe with PIN on the reader, then consume and
 * e-signature upload. The reader stand-in sits on the Bluetooth socket; a local HTTP server
 * stands in for the reader platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class HkTyMp46JobsTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String MAIN_KEY = "0123456789ABCDEFFEDCBA9876543210";
    static final String DATA_KEY = "1111111111111111AAAAAAAAAAAAAAAA";

    HttpServer server;
    final Map<String, String> requests = new ConcurrentHashMap<>();
    final List<String> events = new CopyOnWriteArrayList<>();
    ReaderSim reader = new ReaderSim("0046000012345678", "KSN-MP46-0001");
    HK_TY_PayManger pay;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/getSdkMainKey", "{\"mainKey\":\"" + MAIN_KEY + "\"}");
        answer("/sdkSignIn", "{\"pinKey\":\"" + DATA_KEY + "\",\"dataKey\":\"" + DATA_KEY + "\",\"macKey\":\"" + DATA_KEY + "\"}");
        answer("/sdkConsume", "{\"rspCode\":\"00\",\"referNo\":\"R0001\",\"merchantOrderNo\":\"MO0001\"}");
        answer("/sdkSignature", "{\"rspCode\":\"00\",\"rspMsg\":\"ok\"}");
        server.start();
        IcardPayApiImpl.icardPayApiImpl = null;
        Constant.consumeRequestMap.clear();
        pay = HK_TY_PayManger.getInstance(2);
        ApiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        pay.addUINotifyListener((what, obj) -> events.add(what + ":" + obj));
    }

    @After
    public void tearDown() throws Exception {
        pay.destroy();
        BluetoothConnector.disconnect();
        reader.stop();
        server.stop(0);
        // the channel's reader threads end on the closed link, at the latest when their 3 s frame
        // timeout passes; they share static queues with the next link, so they must be gone first
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("CCIDThread") || t.getName().equals("receiveThread"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    void answer(final String path, final String body) {
        server.createContext(path, exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            requests.put(path, new String(buf.toByteArray(), StandardCharsets.ISO_8859_1));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
    }

    /** Runs the main looper and the clock, and plays the system's part of the Bluetooth link until done. */
    void waitFor(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (reader.link == null && BluetoothConnector.channel != null && BluetoothConnector.channel.socket != null) {
                ShadowBluetoothSocket socket = shadowOf(BluetoothConnector.channel.socket);
                reader.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the app's clock runs too
            for (String e : events) {
                if (e.startsWith(prefix)) return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    void connectAndSignIn() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("MP46-0001");
        pay.connectionDevice(device, "M0001");
        waitFor("104:");
    }

    @Test
    public void connectReadsDeviceInfoAndSignsInWithMasterAndWorkingKeys() throws Exception {
        connectAndSignIn();
        assertEquals("[104:null]", events.toString());
        assertTrue(pay.isDeviceConnected());
        assertEquals("KSN-MP46-0001", pay.getKsn());
        JsonObject mainKeyReq = JsonParser.parseString(requests.get("/getSdkMainKey")).getAsJsonObject();
        assertEquals("0046000012345678", mainKeyReq.get("termSerialNo").getAsString());
        assertEquals("M0001", mainKeyReq.get("unionMercNum").getAsString());
        assertTrue(requests.containsKey("/sdkSignIn"));
        assertEquals(MAIN_KEY, ReaderSim.toHex(reader.masterKey));
        byte[] plainKey = ReaderSim.des(javax.crypto.Cipher.DECRYPT_MODE, reader.masterKey, ReaderSim.hex(DATA_KEY));
        assertEquals(ReaderSim.toHex(plainKey), ReaderSim.toHex(reader.pinKey));
    }

    @Test
    public void unreadableDeviceSnStopsBeforeAnyKeyRequest() throws Exception {
        reader = new ReaderSim(null, "KSN-MP46-0001");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("MP46-0001");
        pay.connectionDevice(device, "M0001");
        waitFor("10:");
        assertEquals("[10:1001]", events.toString());
        assertTrue(requests.isEmpty());
        assertTrue(!pay.isDeviceConnected());
    }

    @Test
    public void unreadableSwipeAsksForAnotherSwipe() throws Exception {
        connectAndSignIn();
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
        card.type = "02";
        card.pan = "6222020000000000018";
        card.expiry = "2512";
        card.track2 = "6222020000000000018=2512101";
        card.pin = "123456";
        card.icData = "9F2608A1B2C3D4E5F60708";
        reader.setCard(card);

        HashMap<String, String> order = new HashMap<>();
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
        pay.requestPosSignUpYinSheng(signData);
        waitFor("21:");

        assertTrue(events.toString().contains("22:{\"rspCode\":\"00\""));
        JsonObject consume = JsonParser.parseString(requests.get("/sdkConsume")).getAsJsonObject();
        assertEquals("1234", consume.get("transAmt").getAsString());
        assertEquals("113.1,23.2", consume.get("longitudeAndlatitude").getAsString());
        assertEquals("6222020000000000018", consume.get("cardNum").getAsString());
        assertEquals("2", consume.get("icCardFlag").getAsString());
        assertEquals("01", consume.get("isFreePwd").getAsString());
        assertEquals(ReaderSim.toHex(reader.pinBlock("123456", card.pan)), consume.get("cardPwd").getAsString());
        byte[] track = ReaderSim.des(javax.crypto.Cipher.DECRYPT_MODE, reader.dataKey,
                ReaderSim.hex(consume.get("track2Data").getAsString()));
        assertTrue(ReaderSim.toHex(track).startsWith("6222020000000000018D2512101"));
        assertEquals("9F2608A1B2C3D4E5F60708", consume.get("icCardTrack").getAsString());
        assertTrue(consume.has("sdkMac"));
        String upload = requests.get("/sdkSignature");
        assertTrue(upload.contains("MO0001") && upload.contains("R0001") && upload.contains("AG01"));
    }
}
