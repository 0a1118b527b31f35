/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.me.DeviceManager), the link to the
 * reader. The reader itself is not rebuilt: a test or a run gives its answers with
 * answer(request, values...) or fail(request, code, message), keyed by the request's method name
 * (getDeviceParams also by its tag, as "getDeviceParams:9F01"); a request with no answer, or any
 * request while the link is down, throws DeviceRTException.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {

    public enum DeviceConnState {CONNECTED, DISCONNECTED}

    public static final int ERR_NOT_CONNECTED = 0x05;
    public static final int ERR_NO_ANSWER = 0x8F;

    private static final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    private static final List<Object[]> requests = new ArrayList<Object[]>();

    private static final class Failure {
        final int code;
        final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** The reader answers this request with these values. */
    public static synchronized void answer(String request, Object... values) {
        answers.put(request, values);
    }

    /** The reader refuses this request. */
    public static synchronized void fail(String request, int code, String message) {
        answers.put(request, new Object[]{new Failure(code, message)});
    }

    public static synchronized void reset() {
        answers.clear();
        requests.clear();
    }

    /** The requests made so far: the request name followed by its arguments. */
    public static synchronized List<Object[]> getRequests() {
        return new ArrayList<Object[]>(requests);
    }

    private static DeviceManager instance;

    static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private DeviceConnState state = DeviceConnState.DISCONNECTED;
    private DeviceConnParams params;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    private final Device device = new Device();

    /** Asks the connected reader; the answer's values, or a DeviceRTException. */
    public static Object[] ask(String request, Object... args) {
        Object[] a;
        synchronized (DeviceManager.class) {
            Object[] r = new Object[args.length + 1];
            r[0] = request;
            System.arraycopy(args, 0, r, 1, args.length);
            requests.add(r);
            if (getInstance().state != DeviceConnState.CONNECTED) {
                throw new DeviceRTException(ERR_NOT_CONNECTED, "device not connected");
            }
            a = answers.get(request);
        }
        if (a == null) {
            throw new DeviceRTException(ERR_NO_ANSWER, "no answer to " + request);
        }
        if (a.length == 1 && a[0] instanceof Failure) {
            throw new DeviceRTException(((Failure) a[0]).code, ((Failure) a[0]).message);
        }
        return a;
    }

    public void init(Context context, String driverName, DeviceConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> listener) {
        this.params = params;
        this.closeListener = listener;
    }

    public void connect() throws Exception {
        Object[] a;
        synchronized (DeviceManager.class) {
            requests.add(new Object[]{"connect", params});
            a = answers.get("connect");
        }
        if (params == null || a == null || !Boolean.TRUE.equals(a[0])) {
            throw new Exception("connect failed");
        }
        state = DeviceConnState.CONNECTED;
    }

    public void disconnect() {
        if (state == DeviceConnState.CONNECTED) {
            state = DeviceConnState.DISCONNECTED;
            if (closeListener != null) {
                closeListener.onEvent(new ConnectionCloseEvent(DeviceEvent.State.SUCCESS), closeListener.getUIHandler());
            }
        }
    }

    /** Releases the link; init's parameters stay for the next connect. */
    public void destroy() {
        disconnect();
    }

    public DeviceConnState getDeviceConnState() {
        return state;
    }

    public Device getDevice() {
        return device;
    }
}
