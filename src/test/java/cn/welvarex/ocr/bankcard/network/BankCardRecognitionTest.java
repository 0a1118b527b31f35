package cn.welvarex.ocr.bankcard.network;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.welvarex.utils.http.LFBaseResult;
import cn.welvarex.utils.http.LFHttpCallback;
import cn.welvarex.utils.http.LFHttpUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: bank-card recognition reply. The card image goes up as a multipart request, and the cloud
 * reply ({"code":"0000","data":{...}}) is parsed into the bank card on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardRecognitionTest {
    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/sdk/ocr/bankcard", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            received.set(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
            byte[] reply = ("{\"code\":\"0000\",\"message\":\"success\",\"user_message\":\"success\",\"data\":"
                    + "{\"request_id\":\"req-7\",\"status\":\"OK\",\"result\":{\"bank_name\":\"招商银行\",\"card_name\":\"一卡通\","
                    + "\"card_type\":\"借记卡\",\"card_number\":\"6225880137006588\",\"bank_identification_number\":\"03080000\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void replyIsParsedIntoTheBankCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("api_id", "app-1");
        params.put("file", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        final AtomicReference<LFBankCard> card = new AtomicReference<>();
        final AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/sdk/ocr/bankcard";
        LFHttpUtils.post(app, url, params, new LFHttpCallback() {
            @Override
            public void onSuccess(LFBaseResult result) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                card.set(LFBankcardParser.getBankCardResultFromJsonStr(result.getData()).getBankCard());
            }

            @Override
            public void onFail(LFBaseResult result, String code, String message, String userMessage) {
                throw new AssertionError(code + " " + message);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (card.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(card.get());
        assertTrue(onMainThread.get());
        assertEquals("6225880137006588", card.get().getCardNumber());
        assertEquals("招商银行", card.get().getBankName());
        assertEquals("借记卡", card.get().getCardType());
        assertEquals("req-7", card.get().getRequestID());
        assertEquals("03080000", card.get().getBankIdentificationNumber());
        String request = received.get();
        assertTrue(request.contains("name=\"api_id\"\r\n\r\napp-1\r\n"));
        assertTrue(request.contains("name=\"file\"; filename="));
        assertTrue(request.contains(new String(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, StandardCharsets.ISO_8859_1)));
    }
}
