package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for de.tavendo.autobahn.WebSocketConnection of autobahn-android 0.5 (not served by the
 * registry). It hands the connection on to okhttp3's WebSocket and, like autobahn, delivers the
 * handler's events on the main thread.
 */
public class WebSocketConnection {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocket mSocket;
    private volatile boolean mConnected;

    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (mSocket != null) {
            throw new WebSocketException("already connected");
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri, e);
        }
        mSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mConnected = true;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(handler, WebSocketHandler.CLOSE_NORMAL, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(handler, mConnected ? WebSocketHandler.CLOSE_CONNECTION_LOST
                        : WebSocketHandler.CLOSE_CANNOT_CONNECT, String.valueOf(t.getMessage()));
            }
        });
    }

    private void closed(final WebSocketHandler handler, final int code, final String reason) {
        mConnected = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onClose(code, reason);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void sendTextMessage(String payload) {
        WebSocket socket = mSocket;
        if (socket != null) {
            socket.send(payload);
        }
    }

    public void disconnect() {
        WebSocket socket = mSocket;
        mConnected = false;
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
