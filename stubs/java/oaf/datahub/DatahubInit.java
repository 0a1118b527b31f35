/*
 * Stand-in for the data hub of the XGD (dorvovan) mPOS SDK jar, which sends each RequestData
 * over the link and posts the device's parsed answers on the EventBus. The device itself is
 * not rebuilt: a test or a run gives it with setDevice (which answers connects and requests
 * with the reply objects: TerminalInfoEntity, CardInfoEntity, InputPinEntity, ...). With no
 * device given, or with the link down, requests get no answer.
 */
package oaf.datahub;

import java.util.List;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.RequestData;

import org.scf4a.ConnSession;

public class DatahubInit {

    /** The terminal at the other end of the link. */
    public interface Device {
        /** Whether the terminal with this address accepts the link. */
        boolean connect(String address);

        /** The terminal's answers to one request, as the objects to post; null for none. */
        List<Object> answer(RequestData request);
    }

    private static DatahubInit instance;
    private static Device device;
    private boolean apiLibrary;

    public static synchronized DatahubInit getInstance() {
        if (instance == null) {
            instance = new DatahubInit();
        }
        return instance;
    }

    public static void setDevice(Device d) {
        device = d;
    }

    public static Device getDevice() {
        return device;
    }

    public void setIs_api_library(boolean apiLibrary) {
        this.apiLibrary = apiLibrary;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void uninit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Sends the reset command; the device's answers, if any, are posted. */
    public void requestResetMpos(byte[] cmd) {
        send(new RequestData(cmd, new byte[0]));
    }

    public void onEvent(RequestData request) {
        send(request);
    }

    private void send(RequestData request) {
        Device d = device;
        if (d == null || !ConnSession.getInstance().isConnected()) {
            return;
        }
        List<Object> answers = d.answer(request);
        if (answers != null) {
            for (Object answer : answers) {
                EventBus.getDefault().post(answer);
            }
        }
    }
}
