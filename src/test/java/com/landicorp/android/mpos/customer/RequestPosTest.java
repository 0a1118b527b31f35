package com.landicorp.android.mpos.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVCompleteResult;
import com.landicorp.mpos.commonClass.MPosInputPinDataIn;
import com.landicorp.mpos.readerBase.BasicReader;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.mpos.readerBase.basicCommand.MPosPBOCOnlineData;
import com.landicorp.mpos.readerBase.basicCommand.MPosQPBOCStartTradeParameter;
import com.landicorp.utils.ByteUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The M35 job as LIANDI_PayManger drives RequestPos: open, device info, sign-in (PIN, MAC and
 * track keys in turn), a magnetic card with PIN, the MAC; the reader answers from here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPosTest {

    private static final String CARD = "6222021234567890123";

    private final Map<String, Object[]> calls = new HashMap<String, Object[]>();

    private static Object[] request(String method) {
        List<Object[]> requests = BasicReader.getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (method.equals(requests.get(i)[0])) {
                return requests.get(i);
            }
        }
        return null;
    }

    @Test
    public void openSignInSwipeAndMac() {
        BasicReader.reset();
        MPosDeviceInfo info = new MPosDeviceInfo();
        info.clientSN = "LD20240001";
        info.deviceSN = "M35SN0001";
        info.productModel = "M35";
        info.userSoftVer = "1.2.3";
        BasicReader.answer("openDevice", true);
        BasicReader.answer("getDeviceInfo", info);
        BasicReader.answer("loadPinKey");
        BasicReader.answer("loadMacKey");
        BasicReader.fail("loadTrackKey", 0x21, "track key check value wrong");
        BasicReader.answer("waitingCard", BasicReaderListeners.CardType.MAGNETIC_CARD);
        BasicReader.answer("getPANPlain", CARD);
        BasicReader.answer("getTrackDataCipherRandom", "", "1122334455667788", "99AA", "2512", "0A0B0C0D");
        BasicReader.answer("inputPin", ByteUtils.hexString2ByteArray("A1B2C3D4E5F60718"));
        BasicReader.answer("calculateMacRandomCode", ByteUtils.hexString2ByteArray("0102030405060708"), "0A0B0C0D");

        RequestPos pos = RequestPos.getInstance(RuntimeEnvironment.getApplication());
        pos.setCallBack((ICallBackPosInteface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICallBackPosInteface.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.put(method.getName(), args);
                        return null;
                    }
                }));

        pos.requestOpenDevice(1, "00:11:22:33:44:55", 30);
        assertEquals(true, calls.get("onReceiveOpenDevice")[0]);

        pos.requestDeviceInfo(60);
        assertArrayEquals(new Object[]{"LD20240001", "1.2.3"}, calls.get("onReceiveDeviceInfo"));

        String pin = "00112233445566778899AABBCCDDEEFF01020304";
        String mac = "FFEEDDCCBBAA9988776655443322110005060708";
        String tdk = "0F0E0D0C0B0A09080706050403020100090A0B0C";
        // a track key the reader refuses stops the chain with one failed sign-in
        pos.requestPosSignUp("LD20240001", pin + mac + tdk, 30);
        assertEquals(false, calls.get("onReceiveSignUp")[0]);
        assertArrayEquals(new Object[]{"33", 3, "track key check value wrong"}, calls.get("onReceiveError"));
        BasicReader.answer("loadTrackKey");
        pos.requestPosSignUp("LD20240001", pin + mac + tdk, 30);
        assertEquals(true, calls.get("onReceiveSignUp")[0]);
        assertEquals(pin, ByteUtils.byteArray2HexString((byte[]) request("loadPinKey")[1]));
        assertEquals(mac, ByteUtils.byteArray2HexString((byte[]) request("loadMacKey")[1]));
        assertEquals(tdk, ByteUtils.byteArray2HexString((byte[]) request("loadTrackKey")[1]));

        // the manager hands the amount in fen
        pos.checkCard(1, new byte[]{1, 2, 3}, "1234", "240105093000", (byte) 1);
        assertEquals("000000001234", request("waitingCard")[1]);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) request("getTrackDataCipherRandom")[1]);
        MPosInputPinDataIn in = (MPosInputPinDataIn) request("inputPin")[1];
        assertEquals("000000001234", ByteUtils.byteArray2HexString(in.getAmount()));
        assertEquals("0000" + "123456789012", ByteUtils.byteArray2HexString(in.getPanBlock()));
        assertArrayEquals(new Object[]{"01", "LD20240001", "M35SN0001", "", "1122334455667788", "99AA",
                "A1B2C3D4E5F60718", "0A0B0C0D", CARD, "2512", "", "", ""}, calls.get("onReceiveCardInfo"));

        pos.requestMacDataEnc(new byte[]{9, 9}, ByteUtils.hexString2ByteArray("00112233"), 0);
        assertArrayEquals(new Object[]{"0102030405060708", "0A0B0C0D"}, calls.get("onReceiveMacDataEnc"));

        // with the link closed the reader answers nothing but errors
        pos.requestCloseDevice();
        calls.remove("onReceiveDeviceInfo");
        pos.requestDeviceInfo(60);
        assertNull(calls.get("onReceiveDeviceInfo"));
        assertEquals(2, calls.get("onReceiveError")[1]);
    }

    @Test
    public void issuerDataGoesToTheCardAndOnlyM3ModelsTakeAContactlessPin() {
        BasicReader.reset();
        MPosDeviceInfo info = new MPosDeviceInfo();
        info.clientSN = "LD20240001";
        info.deviceSN = "P7SN0001";
        info.productModel = "P7";
        BasicReader.answer("openDevice", true);
        BasicReader.answer("getDeviceInfo", info);
        BasicReader.answer("EMVComplete", new MPosEMVCompleteResult(MPosEMVCompleteResult.AC.AC_DENIAL, new byte[0]));
        BasicReader.answer("EMVStop");
        RequestPos pos = RequestPos.getInstance(RuntimeEnvironment.getApplication());
        pos.setCallBack((ICallBackPosInteface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICallBackPosInteface.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.put(method.getName(), args);
                        return null;
                    }
                }));
        pos.requestOpenDevice(1, "00:11:22:33:44:55", 30);

        // host answer: 91 (issuer authentication) and a 72 script, in one TLV string
        pos.emvOnlineDataProcess(0, "910A11223344556677883030" + "72049F180400", 30);
        MPosPBOCOnlineData data = (MPosPBOCOnlineData) request("EMVComplete")[1];
        assertArrayEquals("00".getBytes(), data.getAuthorizationRespCode());
        assertEquals("11223344556677883030", ByteUtils.byteArray2HexString(data.getIssuerAuthentication()));
        assertNull(data.getScript71());
        assertEquals("9F180400", ByteUtils.byteArray2HexString(data.getScript72()));
        assertArrayEquals(new Object[]{"97", 16, "交易拒绝!"}, calls.get("onReceiveError"));
        assertEquals("EMVStop", BasicReader.getRequests().get(BasicReader.getRequests().size() - 1)[0]);

        BasicReader.answer("waitingCard", BasicReaderListeners.CardType.RF_CARD);
        BasicReader.answer("qpbocStartRandomTrade", BasicReaderListeners.QpbocStartTrade.TURN_ONLINE,
                "9F2608AABB", CARD, "", "01", "2512", "1122334455667788", "0A0B0C0D");
        BasicReader.answer("inputPin", new byte[8]);
        pos.checkCard(1, new byte[]{1, 2, 3}, "50", "240105093000", (byte) 0);
        MPosQPBOCStartTradeParameter p = (MPosQPBOCStartTradeParameter) request("qpbocStartRandomTrade")[1];
        assertEquals("000000000050", p.getTradeAmount());
        assertEquals(6, p.getDate().length());
        assertNull(request("inputPin"));
        assertNull(calls.get("onReceiveCardInfo"));

        info.productModel = "M35";
        pos.checkCard(1, new byte[]{1, 2, 3}, "50", "240105093000", (byte) 0);
        assertArrayEquals(new Object[]{"03", "LD20240001", "P7SN0001", "", "1122334455667788", "",
                "0000000000000000", "0A0B0C0D", CARD, "2512", "", "01", "9F2608AABB"}, calls.get("onReceiveCardInfo"));
    }
}
