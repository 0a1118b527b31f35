/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.BasicReader), the
 * reader's request API. The reader itself is not rebuilt: a test or a run gives its answers with
 * answer(method, values...) or fail(method, code, message), keyed by the request's method name;
 * the values are what the request's success callback receives. A request the reader was given no
 * answer for, or any request while the link is down, ends in onError.
 */
package com.landicorp.mpos.readerBase;

import android.content.Context;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.commonClass.LoadKeyParameter;
import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVCompleteResult;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosEMVStartParameter;
import com.landicorp.mpos.commonClass.MPosInputPinDataIn;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;
import com.landicorp.mpos.commonClass.MPosTrackParameter;
import com.landicorp.mpos.readerBase.basicCommand.MPocCalculateMacDataIn;
import com.landicorp.mpos.readerBase.basicCommand.MPosCardHolderValidResult;
import com.landicorp.mpos.readerBase.basicCommand.MPosPBOCOnlineData;
import com.landicorp.mpos.readerBase.basicCommand.MPosPrintLine;
import com.landicorp.mpos.readerBase.basicCommand.MPosQPBOCStartTradeParameter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicReader {

    public static final int ERR_NOT_CONNECTED = 0x8E;
    public static final int ERR_NO_ANSWER = 0x8F;

    private static final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    /** Every request made, by method name, in order (what the reader was asked). */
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
    public static void answer(String method, Object... values) {
        answers.put(method, values);
    }

    /** The reader answers this request with an error. */
    public static void fail(String method, int code, String message) {
        answers.put(method, new Object[]{new Failure(code, message)});
    }

    /** Forgets every answer and request. */
    public static void reset() {
        answers.clear();
        requests.clear();
    }

    /** The requests made so far: method name followed by its arguments. */
    public static List<Object[]> getRequests() {
        return requests;
    }

    private boolean connected;
    private boolean logEnabled;

    public BasicReader(Context context) {
    }

    private Object[] ask(BasicReaderListeners.ErrorListener listener, String method, Object... args) {
        Object[] request = new Object[args.length + 1];
        request[0] = method;
        System.arraycopy(args, 0, request, 1, args.length);
        requests.add(request);
        if (!connected) {
            listener.onError(ERR_NOT_CONNECTED, "设备未连接");
            return null;
        }
        Object[] a = answers.get(method);
        if (a == null) {
            listener.onError(ERR_NO_ANSWER, "设备无应答");
            return null;
        }
        if (a.length == 1 && a[0] instanceof Failure) {
            listener.onError(((Failure) a[0]).code, ((Failure) a[0]).message);
            return null;
        }
        return a;
    }

    public void setLogCtrl(boolean isEnabled) {
        logEnabled = isEnabled;
    }

    public void openDevice(DeviceInfo info, BasicReaderListeners.OpenDeviceListener listener) {
        requests.add(new Object[]{"openDevice", info});
        Object[] a = answers.get("openDevice");
        connected = a != null && a.length == 1 && Boolean.TRUE.equals(a[0]);
        if (connected) {
            listener.openSucc();
        } else {
            listener.openFail();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnectLink() {
        requests.add(new Object[]{"disconnectLink"});
        connected = false;
    }

    public void startSearchDev(CommunicationManagerBase.DeviceSearchListener listener, boolean bluetooth, boolean ble, int timeoutMs) {
        requests.add(new Object[]{"startSearchDev", timeoutMs});
    }

    public void cancelExchange() {
        requests.add(new Object[]{"cancelExchange"});
    }

    public void getDeviceInfo(BasicReaderListeners.GetDeviceInfoListener listener) {
        Object[] a = ask(listener, "getDeviceInfo");
        if (a != null) {
            listener.onGetDeviceInfoSucc((MPosDeviceInfo) a[0]);
        }
    }

    public void loadMasterKey(Byte index, byte[] data, BasicReaderListeners.LoadMasterKeyListener listener) {
        if (ask(listener, "loadMasterKey", index, data) != null) {
            listener.onLoadMasterKeySucc();
        }
    }

    public void loadPinKey(LoadKeyParameter parameter, BasicReaderListeners.LoadPinKeyListener listener) {
        if (ask(listener, "loadPinKey", parameter.getKey()) != null) {
            listener.onLoadPinKeySucc();
        }
    }

    public void loadMacKey(LoadKeyParameter parameter, BasicReaderListeners.LoadMacKeyListener listener) {
        if (ask(listener, "loadMacKey", parameter.getKey()) != null) {
            listener.onLoadMacKeySucc();
        }
    }

    public void loadTrackKey(LoadKeyParameter parameter, BasicReaderListeners.LoadTrackKeyListener listener) {
        if (ask(listener, "loadTrackKey", parameter.getKey()) != null) {
            listener.onLoadTrackKeySucc();
        }
    }

    public void waitingCard(BasicReaderListeners.WaitCardType type, String amount, String message, int timeout,
                            BasicReaderListeners.WaitingCardListener listener) {
        Object[] a = ask(listener, "waitingCard", amount, message, timeout);
        if (a != null) {
            listener.onWaitingCardSucc((BasicReaderListeners.CardType) a[0]);
        }
    }

    public void getPANPlain(BasicReaderListeners.GetPANListener listener) {
        Object[] a = ask(listener, "getPANPlain");
        if (a != null) {
            listener.onGetPANSucc((String) a[0]);
        }
    }

    public void getTrackDataCipherRandom(MPosTrackParameter parameter, BasicReaderListeners.GetTrackDataCipherRandomCodeListener listener) {
        Object[] a = ask(listener, "getTrackDataCipherRandom", parameter.getRandom());
        if (a != null) {
            listener.onGetTrackDataCipherSucc((String) a[0], (String) a[1], (String) a[2], (String) a[3], (String) a[4]);
        }
    }

    public void inputPin(MPosInputPinDataIn in, BasicReaderListeners.InputPinListener listener) {
        Object[] a = ask(listener, "inputPin", in);
        if (a != null) {
            listener.onInputPinSucc((byte[]) a[0]);
        }
    }

    public void startEMVTrade(MPosEMVStartParameter parameter, BasicReaderListeners.StartEmvTradeListener listener) {
        Object[] a = ask(listener, "startEMVTrade", parameter);
        if (a != null) {
            listener.onStartEmvTradeSucc((MPosSelectApplicationResult) a[0]);
        }
    }

    /** aid null keeps the application selected at the start. */
    public void EMVProcess(String aid, BasicReaderListeners.EMVProcessListener listener) {
        Object[] a = ask(listener, "EMVProcess", aid);
        if (a != null) {
            listener.onEMVProcessSucc((MPosEMVProcessResult) a[0]);
        }
    }

    public void EMVContinueTrade(MPosCardHolderValidResult parameter, BasicReaderListeners.EMVContinueTradeListener listener) {
        Object[] a = ask(listener, "EMVContinueTrade", parameter.getStep());
        if (a != null) {
            listener.onEMVContinueTradeSucc((MPosEMVContinueTradeResult) a[0]);
        }
    }

    public void EMVComplete(MPosPBOCOnlineData onlineData, BasicReaderListeners.EMVCompleteListener listener) {
        Object[] a = ask(listener, "EMVComplete", onlineData);
        if (a != null) {
            listener.onEMVCompleteSucc((MPosEMVCompleteResult) a[0]);
        }
    }

    public void EMVStop(BasicReaderListeners.EMVStopListener listener) {
        if (ask(listener, "EMVStop") != null) {
            listener.onEMVStopSucc();
        }
    }

    public void qpbocStartRandomTrade(MPosQPBOCStartTradeParameter parameter, BasicReaderListeners.QpbocStartRandomCodeListener listener) {
        Object[] a = ask(listener, "qpbocStartRandomTrade", parameter);
        if (a != null) {
            listener.onQpbocStartSucc((BasicReaderListeners.QpbocStartTrade) a[0], (String) a[1], (String) a[2],
                    (String) a[3], (String) a[4], (String) a[5], (String) a[6], (String) a[7]);
        }
    }

    public void calculateMacRandomCode(MPocCalculateMacDataIn in, BasicReaderListeners.CalcMacRandomCodeListener listener) {
        Object[] a = ask(listener, "calculateMacRandomCode", in.getMacDataIn(), in.getRandom());
        if (a != null) {
            listener.onCalcMacSucc((byte[]) a[0], (String) a[1]);
        }
    }

    public void print(int copies, ArrayList<MPosPrintLine> lines, int tick, BasicReaderListeners.PrintListener listener) {
        if (ask(listener, "print", lines) != null) {
            listener.onPrintSucc();
        }
    }

    public void AddAid(byte[] aid, BasicReaderListeners.AddAidListener listener) {
        if (ask(listener, "AddAid", aid) != null) {
            listener.onAddAidSucc();
        }
    }

    public void addPubKey(byte[] key, BasicReaderListeners.AddPubKeyListener listener) {
        if (ask(listener, "addPubKey", key) != null) {
            listener.onAddPubKeySucc();
        }
    }

    public void clearAids(BasicReaderListeners.ClearAidsListener listener) {
        if (ask(listener, "clearAids") != null) {
            listener.onClearAidsSucc();
        }
    }

    public void clearPubKey(byte index, BasicReaderListeners.ClearPubKeysListener listener) {
        if (ask(listener, "clearPubKey", index) != null) {
            listener.onClearPubKeysSucc();
        }
    }

    public void craeteQrcodImage(String data, byte type, BasicReaderListeners.CreateQrCodeImageListener listener) {
        if (ask(listener, "craeteQrcodImage", data, type) != null) {
            listener.onCreateQrCodeImageSucc();
        }
    }

    public void enterFirmwareUpdateMode(BasicReaderListeners.EnterFirmwareUpdateModeListener listener) {
        if (ask(listener, "enterFirmwareUpdateMode") != null) {
            listener.onEnterFirmwareUpdateModeSucc();
        }
    }

    /** The answer to "updateFirmware" is the list of (total, current) steps the reader reports. */
    public void updateFirmware(String path, final DownloadCallback callback) {
        Object[] a = ask(new BasicReaderListeners.ErrorListener() {
            @Override
            public void onError(int code, String message) {
                callback.onDownloadError(code);
            }
        }, "updateFirmware", path);
        if (a != null) {
            for (int i = 0; i + 1 < a.length; i += 2) {
                callback.onDownloadProgress((Integer) a[i], (Integer) a[i + 1]);
            }
            callback.onDownloadComplete();
        }
    }
}
