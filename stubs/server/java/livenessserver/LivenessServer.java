/*
 * Stand-in for the DormeNix liveness vendor's server, which ApiClient.requestLiveness posts each face
 * frame to with the vendor account. That server is the vendor's account check, which can't be had
 * here: this one knows no account, so it refuses every one (resultCode "0", not live), and hands
 * back the session token it was sent, or a new one on a session's first request. Test scope;
 * listens on 127.0.0.1 only; a run points ApiClient.LIVENESS_URL at url().
 */
package livenessserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivenessServer extends loopback.LoopbackServer {
    private static final Pattern FIELD = Pattern.compile("name=\"(username|token)\"\r\n(?:[^\r\n]*\r\n)?\r\n([^\r\n]*)\r\n");

    /** the account each request named */
    public final List<String> accounts = new CopyOnWriteArrayList<>();

    public LivenessServer() throws IOException {
        http.createContext("/api/liveness", this::serve);
    }

    public String url() {
        return baseUrl() + "/api/liveness";
    }

    private void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        String username = "", token = UUID.randomUUID().toString();
        Matcher m = FIELD.matcher(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
        while (m.find()) {
            if (m.group(1).equals("username")) {
                username = m.group(2);
            } else {
                token = m.group(2);
            }
        }
        accounts.add(username);
        byte[] reply = ("{\"resultCode\":\"0\",\"guid\":\"\",\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
