/*
 * Points the app's OkHttpClientManager at a local `HttpServer` started on a free port and checks
 * the URL rewrite driven by the stored `change_key` and `core_url` settings. It also checks that
 * posts and gets reach that server and that replies come back through the callback on the main
 * thread. The server handler stores the path and decoded body of each request for assertions, and
 * answers every path with one fixed JSON reply, with status 500 for paths ending in /broken.
 * Callbacks are posted to the main looper, so `waitFor` idles that looper until the callback has
 * set its reference.
 */
package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The environment switch (change_key / core_url) and a request through it: the app's requests
 * reach the server the setting names, and the reply comes back on the main thread, as text or
 * parsed into the callback's type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpClientManagerTest {
    /**
     * Recreated before each test and stopped after it, so every test gets a new port.
     */
    private HttpServer server;
    /**
     * Written on the server's thread and read by the test thread, hence atomic references.
     */
    private final AtomicReference<String> receivedPath = new AtomicReference<>();
    private final AtomicReference<String> receivedBody = new AtomicReference<>();

    /** Reply shape of the app's server. */
    static class Reply {
        /**
         * Field names match the JSON keys of the server's reply, so the parsed object carries
         * `succeed` and `errMsg`.
         */
        Header header;

        static class Header {
            boolean succeed;
            String errMsg;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Initializes the preferences helper with the test application before any key is removed
        // or saved.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // PreferenceUtils keeps its first preferences object across tests
        PreferenceUtils.removeKey("change_key");
        PreferenceUtils.removeKey("core_url");
        // Port 0 lets the system pick a free port; `coreUrl` reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedPath.set(exchange.getRequestURI().getPath());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            // The whole body is URL-decoded before storing, so assertions compare plain text such
            // as "mobile=a b&c".
            receivedBody.set(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // Only /broken gets status 500; every other path gets 200 with the same body.
            boolean fail = exchange.getRequestURI().getPath().endsWith("/broken");
            byte[] reply = "{\"header\":{\"succeed\":true,\"errMsg\":\"token-1\"}}".getBytes(StandardCharsets.UTF_8);
            // The length is sent ahead because the reply is fully known.
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace delay.
        server.stop(0);
    }

    private String coreUrl() {
        // Ends with a slash, so a path appended after it keeps a single separator.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void changeUrlFollowsTheSetting() {
        OkHttpClientManager manager = OkHttpClientManager.getInstance();
        String login = ApiUtil.API_HOST_URL + "mer/user/merLoginMbsCheckCode";
        // no setting: every address stays
        assertEquals(login, manager.changeUrl(login));
        // Switch value 1 alone, with no stored host, is checked on the next line.
        PreferenceUtils.saveParam("change_key", 1);
        // the switch without a stored host changes nothing
        assertEquals(login, manager.changeUrl(login));
        PreferenceUtils.saveParam("core_url", coreUrl());
        // With a stored host, the app's host prefix is swapped for `coreUrl` and the path is kept.
        assertEquals(coreUrl() + "mer/user/merLoginMbsCheckCode", manager.changeUrl(login));
        // already moved, or on another host: kept
        assertEquals(coreUrl() + "x", manager.changeUrl(coreUrl() + "x"));
        assertEquals("https://ads.example/a", manager.changeUrl("https://ads.example/a"));
        // Switch value -1 turns the rewrite off again.
        PreferenceUtils.saveParam("change_key", -1);
        assertEquals(login, manager.changeUrl(login));
    }

    @Test
    public void postGoesToTheChosenServerAndParsesTheReply() throws Exception {
        // Switch value 2 also redirects, as the assertion below checks.
        PreferenceUtils.saveParam("change_key", 2);
        PreferenceUtils.saveParam("core_url", coreUrl());
        // never let the test reach the app's own host
        assertTrue(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL).startsWith(coreUrl()));
        Map<String, String> params = new HashMap<>();
        // A value with a space and an ampersand checks that it arrives intact after the server
        // decodes the body.
        params.put("mobile", "a b&c");
        final AtomicReference<Reply> reply = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        OkHttpClientManager.postAsyn(ApiUtil.API_HOST_URL + "mer/user/merLoginMbsCheckCode", params,
                new OkHttpClientManager.ResultCallback<Reply>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Any error fails the test at once.
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onResponse(Reply response) {
                        thread.set(Thread.currentThread());
                        reply.set(response);
                    }
                });
        // Idles the main looper until `onResponse` has stored the reply.
        waitFor(reply);
        assertEquals("/mer/user/merLoginMbsCheckCode", receivedPath.get());
        assertEquals("mobile=a b&c", receivedBody.get());
        assertTrue(reply.get().header.succeed);
        assertEquals("token-1", reply.get().header.errMsg);
        // The callback ran on the main looper's thread, not on the network thread.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        PreferenceUtils.saveParam("change_key", 2);
        PreferenceUtils.saveParam("core_url", coreUrl());
        assertTrue(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL).startsWith(coreUrl()));
        final AtomicReference<Exception> error = new AtomicReference<>();
        // A GET to /broken, which the server answers with status 500; the last argument is the
        // request's tag.
        OkHttpClientManager.getAsyn(ApiUtil.API_HOST_URL + "broken", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                error.set(e);
            }

            @Override
            public void onResponse(String response) {
                // A 500 reply must reach `onError`, so any response here fails the test.
                throw new AssertionError("500 is no answer");
            }
        }, "tag");
        waitFor(error);
        assertEquals("/broken", receivedPath.get());
    }

    @Test
    public void addressThatIsNoUrlReachesOnError() throws Exception {
        // Both a null address and text that is no URL are expected to end in `onError` rather than
        // being thrown to the caller.
        for (String url : new String[]{null, "not a url"}) {
            final AtomicReference<Exception> error = new AtomicReference<>();
            OkHttpClientManager.postAsyn(url, new HashMap<String, String>(), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    error.set(e);
                }

                @Override
                public void onResponse(String response) {
                    throw new AssertionError("no address, no answer");
                }
            });
            waitFor(error);
        }
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each time so callbacks posted
     * there can run; fails if the reference is still null.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", ref.get());
    }
}
