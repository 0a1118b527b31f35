package com.elrazo.tympos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.elrazo.tympos.listener.IcardPayApiListener;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.pos.api.ApiUrls;
import bluetooth.link.BluetoothConnector;
import device.sim.ReaderSim;

/**
 * The MP46 jobs through the SDK facade that HK_TY_PayManger drives: connect and sign-in (device
 * info, master key, working keys), then swipe, consume and e-signature upload, against the
 * reader stand-in on the Bluetooth socket and a local HTTP stand-in of the reader platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp46JobsTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String MAIN_KEY = "0123456789ABCDEFFEDCBA9876543210";
    static final String DATA_KEY = "1111111111111111AAAAAAAAAAAAAAAA";

    HttpServer server;
    final Map<String, String> requests = new ConcurrentHashMap<>();
    final List<String> events = new CopyOnWriteArrayList<>();
    ReaderSim reader = new ReaderSim("0046000012345678", "KSN-MP46-0001");
    IcardPayApiImpl api;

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
        Application app = RuntimeEnvironment.getApplication();
        api = IcardPayApiImpl.getInstance(app, new Recorder(), true);
        ApiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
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

    class Recorder implements IcardPayApiListener {
        public void onConnectDevice(boolean b) { events.add("connect:" + b); }
        public void onDisConnectDevice(boolean b) { events.add("disconnect:" + b); }
        public void onReceiveSignUp(boolean b) { events.add("signUp:" + b); }
        public void onReceiveDeviceInfo(String sn, String ksn) { events.add("info:" + sn + "/" + ksn); }
        public void onGetUploadSignResult(String r) { events.add("sign:" + r); }
        public void deviceDisconn() { events.add("deviceDisconn"); }
        public void onSwipeComplete(String card, String type) { events.add("swipe:" + card + "/" + type); }
        public void onError(int code) { events.add("error:" + code); }
        public void onGetTradeResult(String r) { events.add("trade:" + r); }
        public void onReceiveError(String s, int i, String m) { events.add("readError:" + s); }
    }

    /** Runs the main looper and the clock, and plays the system's part of the Bluetooth link until done. */
    void waitFor(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (reader.link == null && BluetoothConnector.channel != null && BluetoothConnector.channel.socket != null) {
                ShadowBluetoothSocket socket = shadowOf(BluetoothConnector.channel.socket);
                reader.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
                RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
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
        api.connDeviceAndSignup(MAC, "M0001");
        waitFor("signUp:");
    }

    @Test
    public void connectReadsDeviceInfoAndSignsInWithMasterAndWorkingKeys() throws Exception {
        connectAndSignIn();
        assertEquals("[connect:true, info:0046000012345678/KSN-MP46-0001, signUp:true]", events.toString());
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
        api.connDeviceAndSignup(MAC, "M0001");
        waitFor("error:");
        assertEquals("[connect:true, error:1001]", events.toString());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void unreadableSwipeIsReportedWithTheReadersStatus() throws Exception {
        connectAndSignIn();
        reader.setCard(new ReaderSim.Card());
        api.startSwiper("1", "113.1,23.2");
        waitFor("readError:");
        assertTrue(events.contains("readError:85"));
        assertTrue(!requests.containsKey("/sdkConsume"));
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
        api.startSwiper("5", "113.1,23.2");
        waitFor("swipe:");
        assertTrue(events.contains("swipe:6222020000000000018/1"));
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

        api.startSwiper("12.34", "113.1,23.2");
        waitFor("swipe:");
        assertTrue(events.contains("swipe:6222020000000000018/2"));
        assertEquals("000000001234", reader.amount);

        File sign = File.createTempFile("sign", ".jpg");
        try (OutputStream out = new FileOutputStream(sign)) {
            out.write(new byte[]{1, 2, 3});
        }
        api.uploadSignPicAndConsume(sign, "AG01");
        waitFor("sign:");

        JsonObject consume = JsonParser.parseString(requests.get("/sdkConsume")).getAsJsonObject();
        assertEquals("1234", consume.get("transAmt").getAsString());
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
