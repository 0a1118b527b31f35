/*
 * Stand-in for the app's merchant platform, which can't be had here: the core API under
 * ApiUtil.API_HOST_URL (pub/merPubData.do, mer/user/*, merchant/*, collectionRecord/*, ...), the
 * ad servers of ConstantsDiff (advAuth/adQuery) and the bank-card OCR cloud (ApiUtil.welvarex_url).
 * A plain local HTTP server on 127.0.0.1 that keeps in memory what the app sends and answers from
 * it, in the shapes the app parses:
 * {"header":{"succeed","errMsg","error"},"body":...}; pub data with its fields at the top level;
 * ads as {status,data,msg}. It holds no records of its own: merchants, codes, orders, cards,
 * clerks and withdrawals exist only once the app has sent them.
 *
 * The app reaches it through its own test switch: preference "change_key" (an int, 0 = the online
 * ad set) and "core_url" = baseUrl(); OkHttpClientManager.changeUrl then moves every API_HOST_URL
 * address here. The ad hosts are moved here by the host map that pub data hands out (encrypted as
 * the app expects), which the app applies in NetUtil.getReplaceUrl.
 * Start: new MerchantPlatformServer(0).start(); then baseUrl() / getPort(); stop() at the end.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MerchantPlatformServer {

    /** A handler of one path. It returns the body (any Gson-serialisable value) or a Reply. */
    interface Api {
        Object call(Req req) throws Refusal;
    }

    /** A refused request: answered with succeed:false and this message. */
    static class Refusal extends Exception {
        final String error;
        /** a body sent along with the refusal, where the app reads one (e.g. selectDeviceDialog) */
        Object body;

        Refusal(String msg) {
            this(msg, "10001");
        }

        Refusal(String msg, String error) {
            super(msg);
            this.error = error;
        }
    }

    /** A full answer when a handler needs more than a body (login's token, pub data's top level). */
    static class Reply {
        final JsonObject json;
        final byte[] raw;
        final String contentType;

        Reply(JsonObject json) {
            this.json = json;
            this.raw = null;
            this.contentType = null;
        }

        Reply(byte[] raw, String contentType) {
            this.json = null;
            this.raw = raw;
            this.contentType = contentType;
        }
    }

    /** One request: its path, its form/query fields, its uploaded files. */
    static class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final PlatformState state;

        Req(String path, PlatformState state) {
            this.path = path;
            this.state = state;
        }

        String opt(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String need(String name) throws Refusal {
            String v = opt(name);
            if (v.isEmpty()) {
                throw new Refusal("缺少参数 " + name);
            }
            return v;
        }

        /** The logged-in account of this request's token. */
        PlatformState.Account account() throws Refusal {
            PlatformState.Account a = state.byToken(opt("token"));
            if (a == null) {
                throw new Refusal("登录已失效，请重新登录", "token_invalid");
            }
            return a;
        }

        /** The merchant whose data is asked for: the owner behind a clerk, and it must have a merchant number. */
        PlatformState.Account merchant() throws Refusal {
            PlatformState.Account a = account().owner();
            if (a.merchantNo == null) {
                throw new Refusal("商户未入网，请先完善资料");
            }
            String asked = opt("merchantNo");
            if (!asked.isEmpty() && !asked.equals(a.merchantNo)) {
                throw new Refusal("商户号不符: " + asked);
            }
            return a;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int requestedPort;
    private HttpServer server;
    final PlatformState state = new PlatformState();
    final Map<String, Api> apis = new LinkedHashMap<>();
    /** RSA key pair made at start; its public half goes out as loginPubkey. */
    final KeyPair keyPair;

    public MerchantPlatformServer(int port) {
        this.requestedPort = port;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024, new SecureRandom());
            keyPair = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new AccountApi(this).register(apis);
        new HomeApi(this).register(apis);
        new TradeApi(this).register(apis);
        new WalletApi(this).register(apis);
        new OnboardingApi(this).register(apis);
        new PromoApi(this).register(apis);
        ads.register(apis);
        new TerminalApi().register(apis);
        new TabsApi(this).register(apis);
        new SettingsApi(this).register(apis);
        new RiskApi(this).register(apis);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("merchant platform stand-in listening on " + baseUrl());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "core_url" preference (ends with "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The SMS code last sent to this phone (also printed on the log), or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    /**
     * The last push the push service would deliver to this push registration id:
     * {title, extras JSON}, or null.
     */
    public String[] lastPush(String to) {
        synchronized (state) {
            for (int i = state.pushes.size() - 1; i >= 0; i--) {
                if (state.pushes.get(i)[0].equals(to)) {
                    return new String[]{state.pushes.get(i)[1], state.pushes.get(i)[2]};
                }
            }
            return null;
        }
    }

    /** The text of the picture code made for this key (also printed on the log), or null. */
    public String picCode(String key) {
        return state.picCodes.get(key);
    }

    static void log(String msg) {
        System.out.println("[backend] " + msg);
    }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = rawPath.replaceAll("/+", "/").replaceAll("^/", "");
            Req req = new Req(path, state);
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, req.params, req.files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Object out;
            synchronized (state) {
                out = dispatch(req);
            }
            if (out instanceof Reply && ((Reply) out).raw != null) {
                send(ex, 200, ((Reply) out).contentType, ((Reply) out).raw);
                return;
            }
            JsonObject json = out instanceof Reply ? ((Reply) out).json : (JsonObject) out;
            log(ex.getRequestMethod() + " /" + path + " -> " + shorten(json.toString()));
            send(ex, 200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("error: " + e);
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(Req req) {
        Api api = apis.get(req.path);
        if (api == null) {
            if (req.path.endsWith("advAuth/adQuery")) {
                return adQuery(req);
            }
            if (req.path.equals("ocr/parse_bankcard_ocr_result")) {
                return bankCardOcr(req);
            }
            return fail("未知接口: " + req.path, "404");
        }
        try {
            Object body = api.call(req);
            if (body instanceof Reply) {
                return body;
            }
            return ok(body);
        } catch (Refusal r) {
            JsonObject o = fail(r.getMessage(), r.error);
            if (r.body != null) {
                o.add("body", GSON.toJsonTree(r.body));
            }
            return o;
        }
    }

    /** The ad servers' slots (ConstantsDiff / ApiUtil adQuery_*), as the operators fill them (AdApi). */
    private final AdApi ads = new AdApi(this);

    /** The ad servers under a path prefix (the test hosts' adChannel/advAuth/adQuery). */
    private Object adQuery(Req req) {
        return ads.query(req);
    }

    /**
     * The bank-card OCR cloud (ApiUtil.welvarex_url): a paid service whose api_id/api_secret the
     * app only carries as placeholders, so like any service without a valid key it refuses; the
     * app then lets the user type the card number.
     */
    private Object bankCardOcr(Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "AUTHORIZATION_FAILED");
        o.addProperty("reason", "api_id/api_secret 无效: " + req.opt("api_id"));
        return new Reply(o);
    }

    /**
     * The hosts this server also stands in for, as the app keeps them (preference "key_hostmap",
     * JSON host -> replacement, applied by NetUtil.getReplaceUrl). Pub data hands it out encrypted.
     */
    public String hostMap() {
        JsonObject hostMap = new JsonObject();
        for (String host : new String[]{"http://ad-online.example/", "http://ad-online-alt.example/",
                "http://ad-staging.example/", "http://ad-test.example/", "http://ads.example/",
                "http://test-ads.example/", "http://cloudapi.welvarex.cn/"}) {
            hostMap.addProperty(host, baseUrl());
        }
        // the VIP points site of VIPFragment (change_key 0) and the web chat page of ApiUtil.YRKF_URL
        hostMap.addProperty("https://consumer.example/", baseUrl());
        hostMap.addProperty("http://uchat.im-cc.com/", baseUrl());
        return hostMap.toString();
    }

    static JsonObject header(boolean succeed, String errMsg, String error) {
        JsonObject h = new JsonObject();
        h.addProperty("succeed", succeed);
        h.addProperty("errMsg", errMsg);
        h.addProperty("error", error);
        return h;
    }

    static JsonObject ok(Object body) {
        return ok(body, "");
    }

    static JsonObject ok(Object body, String errMsg) {
        JsonObject o = new JsonObject();
        o.add("header", header(true, errMsg, "00000"));
        o.add("body", GSON.toJsonTree(body));
        return o;
    }

    static JsonObject fail(String errMsg, String error) {
        JsonObject o = new JsonObject();
        o.add("header", header(false, errMsg, error));
        o.add("body", null);
        return o;
    }

    // ------------------------------------------------------------------ crypto as the app does it

    /** loginPubkey: Base64 of the X.509 public key (what EncRSA parses). */
    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Reverses EncRSA.EncPass: hex of RSA/ECB/PKCS1Padding over UTF-8. */
    String decryptRsa(String hex, String field) throws Refusal {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal("参数 " + field + " 无法解密");
        }
    }

    /** What AESUtils.decryptECB reverses: AES-ECB under the first 16 characters of loginPubkey, Base64. */
    String encryptForApp(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(publicKeyBase64().substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
                // a malformed pair is left out, so the field counts as missing
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static String shorten(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }
}
