/*
 * What the reader platform's and the liveness vendor's stand-ins share: an HTTP server on 127.0.0.1 at a
 * free port, started, stopped, and its address. Test scope.
 */
package loopback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LoopbackServer {
    protected final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    protected LoopbackServer() throws IOException {
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }
}
