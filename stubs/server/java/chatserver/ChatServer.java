package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the customer web-chat server that the chat.icloudsoft.userwebchatlib library talks to
 * (its "imcc" websocket at Constant.WebScoketUrl, the upload/download host at
 * Constant.UploadImageFileUrl / DownloadFileUrl and the token service behind ImccManager.initToken).
 * It listens on 127.0.0.1 only: a websocket (RFC 6455 handshake and text frames over a plain
 * ServerSocket) that answers the library's XML packets from their content, and an HTTP endpoint
 * (com.sun.net.httpserver) for GetRequestCustID, upload and download. Per conversation (host and
 * customer number) it numbers every message with a sequence and keeps it as history.
 */
public class ChatServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final String WELCOME = "您好，请问有什么可以帮您？";

    private final ServerSocket wsSocket;
    private final HttpServer http;
    private final File uploadDir;
    private final Map<String, List<Msg>> history = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** every XML packet received on the websocket, in order */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private int nextSequence = 1;

    /** One message of a conversation. */
    public static class Msg {
        public final String msgID, sequence, content, datetime, from;

        Msg(String msgID, String sequence, String content, String datetime, String from) {
            this.msgID = msgID;
            this.sequence = sequence;
            this.content = content;
            this.datetime = datetime;
            this.from = from;
        }
    }

    public ChatServer() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        wsSocket = new ServerSocket(0, 50, local);
        uploadDir = Files.createTempDirectory("chatserver").toFile();
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/GetRequestCustID", this::token);
        http.createContext("/upload", this::upload);
        http.createContext("/download/", this::download);
        http.start();
        Thread accept = new Thread(this::acceptLoop, "chatserver-ws");
        accept.setDaemon(true);
        accept.start();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + wsSocket.getLocalPort() + "/httpif";
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized List<Msg> history(String host, String cust) {
        return new ArrayList<>(conversation(host, cust));
    }

    /** how many websocket connections are open */
    public int connections() {
        return conns.size();
    }

    public void stop() {
        http.stop(0);
        try {
            wsSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** An agent's message to the customer: stored, numbered and pushed to the open connections. */
    public void agentSays(String host, String cust, String text) {
        Msg m = add(host, cust, UUID.randomUUID().toString(), text, now(), "agent");
        String packet = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>sendmessage2</code></command><request>"
                + requestBody(m) + "<host-im-number>" + esc(host) + "</host-im-number><cust-im-number>" + esc(cust)
                + "</cust-im-number><session-ticket>" + ticket(host, cust) + "</session-ticket></request></imcc>";
        for (Conn c : conns) {
            c.send(packet);
        }
    }

    /** An agent's file: kept for download, its link and name sent as a message in the library's file form. */
    public void agentSendsFile(String host, String cust, String name, byte[] data) throws IOException {
        String stored = UUID.randomUUID() + "_file";
        Files.write(new File(uploadDir, stored).toPath(), data);
        agentSays(host, cust, "<weixin>< file>" + httpUrl() + "download/" + stored + "< /file><name>" + name + "</name></weixin>");
    }

    // ---------------------------------------------------------------- imcc packets

    private void onPacket(Conn conn, String xml) {
        received.add(xml);
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            root = d.getDocumentElement();
        } catch (Exception e) {
            return;
        }
        String code = text(root, "code");
        String host = text(root, "host-im-number");
        String cust = text(root, "cust-im-number");
        if ("getcache2".equals(code)) {
            String type = text(root, "cache-type");
            if ("2".equals(type)) {
                conn.send(cacheReply(host, cust, parseLong(text(root, "cache-sequence"))));
            } else if ("0".equals(type)) {
                conn.send("<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>getcache2</code></command>"
                        + "<response><cache-type>0</cache-type><code>200</code></response></imcc>");
            }
            // cache-type 1 is the customer's receipt for a pushed message: nothing to answer.
        } else if ("sendmessage2".equals(code)) {
            String msgID = text(root, "msgID");
            Element message = (Element) root.getElementsByTagName("message").item(0);
            String content = message == null ? "" : message.getTextContent();
            boolean init = content.startsWith("default:");
            if (!init) {
                String dt = message.getAttribute("date-time");
                add(host, cust, msgID, content, dt.matches("[0-9]+") ? format(Long.parseLong(dt)) : now(), "customer");
            }
            conn.send("<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><response><code>200</code><msgID>" + esc(msgID)
                    + "</msgID></response><command><code>sendmessage2</code></command></imcc>");
            if (init) {
                agentSays(host, cust, WELCOME);
            }
        }
    }

    private synchronized String cacheReply(String host, String cust, long after) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>getcache2</code></command><response>"
                + "<cache-type>2</cache-type><host-im-number>" + esc(host) + "</host-im-number><cust-im-number>" + esc(cust)
                + "</cust-im-number><session-ticket>" + ticket(host, cust) + "</session-ticket>");
        for (Msg m : conversation(host, cust)) {
            // the offline cache is what was said to the customer: the customer's own messages stay with the library
            if (Long.parseLong(m.sequence) > after && !"customer".equals(m.from)) {
                sb.append("<request><command>sendmessage2</command>").append(requestBody(m)).append("</request>");
            }
        }
        return sb.append("</response></imcc>").toString();
    }

    private static String requestBody(Msg m) {
        return "<msgID>" + esc(m.msgID) + "</msgID><sequence>" + m.sequence + "</sequence><message message-type=\"0\" msg-flag=\"0\" date-time=\""
                + m.datetime + "\">" + esc(m.content) + "</message>";
    }

    private synchronized Msg add(String host, String cust, String msgID, String content, String datetime, String from) {
        Msg m = new Msg(msgID, String.valueOf(nextSequence++), content, datetime, from);
        conversation(host, cust).add(m);
        return m;
    }

    private List<Msg> conversation(String host, String cust) {
        return history.computeIfAbsent(host + "/" + cust, k -> new ArrayList<>());
    }

    private static String ticket(String host, String cust) {
        return Integer.toHexString((host + "/" + cust).hashCode());
    }

    // ---------------------------------------------------------------- HTTP

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String kv : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String custid = form.get("custid");
        String token = form.get("token");
        String json = custid == null || custid.isEmpty() || token == null || token.isEmpty()
                ? "{\"rtn\":\"1\",\"msg\":\"custid and token are required\"}"
                : "{\"rtn\":\"0\",\"body\":[{\"custid\":\"" + custid.replaceAll("[^0-9A-Za-z_-]", "") + "\"}]}";
        reply(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) {
            reply(ex, 400, "text/plain", "no multipart".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int head = s.indexOf("\r\n\r\n");
        int name = s.indexOf("filename=\"");
        int end = s.indexOf("\r\n--" + ct.substring(b + 9).replace("\"", ""), head);
        if (head < 0 || name < 0 || end < 0) {
            reply(ex, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String fileName = new File(s.substring(name + 10, s.indexOf('"', name + 10))).getName();
        String stored = UUID.randomUUID() + "_" + fileName;
        Files.write(new File(uploadDir, stored).toPath(), s.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        reply(ex, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><code>200</code><url>" + esc(stored)
                + "</url></imcc>").getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath().substring("/download/".length())).getName();
        File f = new File(uploadDir, name);
        if (name.isEmpty() || !f.isFile()) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- websocket (RFC 6455 basics)

    private void acceptLoop() {
        while (!wsSocket.isClosed()) {
            try {
                Socket s = wsSocket.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c::run, "chatserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Conn {
        private final Socket socket;
        private OutputStream out;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                String key = null;
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(18).trim();
                    }
                }
                if (key == null) {
                    return;
                }
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
                synchronized (this) {
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.readUnsignedByte();
                    int b1 = in.readUnsignedByte();
                    int opcode = b0 & 0x0F;
                    long len = b1 & 0x7F;
                    if (len == 126) {
                        len = in.readUnsignedShort();
                    } else if (len == 127) {
                        len = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) len];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    if (opcode == 0x8) {
                        frame(0x8, payload);
                        return;
                    } else if (opcode == 0x9) {
                        frame(0xA, payload);
                    } else if (opcode == 0x1 || opcode == 0x0) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            onPacket(this, new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (Exception e) {
                // connection ended
            } finally {
                close();
            }
        }

        void send(String text) {
            try {
                frame(0x1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void frame(int opcode, byte[] payload) throws IOException {
            if (out == null) {
                return;
            }
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >>> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) ((long) payload.length >>> (8 * i)) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        if (c == -1 && sb.length() == 0) {
            throw new IOException("closed");
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(Element root, String tag) {
        NodeList l = root.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
