/*
 * Exercises one card reader type per test through the `PayManger` that `reader(n)` returns. Each
 * test sets the static `Device` fields of a reader SDK controller, then calls connect, KSN,
 * sign-in, swipe or MAC in the order the app uses them. `ui.await(code)` takes the next value
 * delivered to the listener under that code, and the test checks the fields the manager builds
 * from the device's data. The helpers `btDevice`, `repeat`, `asciiHex` and `unhex` build Bluetooth
 * devices, keys and byte arrays for this.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.elvotro.cswiper4.CSwiper;
import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.zaldalia.p27.lib.inter.CDCSwiperController;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each reader type as the app drives it: PayMangerUtil.createPayManger, then connect / KSN /
 * sign-in / swipe, checking what reaches UINotifyListener. The readers are the simulated devices
 * of the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplcation.class)
public class CardReaderFlowTest extends ReaderTestBase {

    /**
     * The device comes from the default adapter by address, and its name is set through the
     * Robolectric shadow. A manager that reads the name gets this value.
     */
    static BluetoothDevice btDevice(String address, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void audioReaderGen1ReadsCsnThenSwipedCard() {
        Hashtable<String, String> ksn = new Hashtable<String, String>();
        // The csn is 32 characters long. The manager reports only the first 16, so both the event
        // under code 104 and `getKsn()` give "8800112233445566".
        ksn.put("csn", "8800112233445566" + "77889900AABBCCDD");
        EmvSwipeController.Device.ksn = ksn;
        PayManger m = reader(1);

        m.getSKN();
        assertEquals("8800112233445566", ui.await(104));
        assertEquals("8800112233445566", m.getKsn());

        Hashtable<String, String> card = new Hashtable<String, String>();
        card.put("ksn", "FFFF9876543210E00007");
        card.put("maskedPAN", "622202******0001");
        card.put("encTrack2", "A1B2C3D4E5F60718");
        card.put("encTracks", "A1B2C3D4E5F60718B1B2");
        card.put("randomNumber", "0102030405060708");
        card.put("expiryDate", "2512");
        card.put("track2Length", "37");
        EmvSwipeController.Device.cardResult = EmvSwipeController.CheckCardResult.MCR;
        EmvSwipeController.Device.cardData = card;
        // An empty order map is enough for this reader, as nothing in the result depends on the
        // amount.
        m.swiperCard(new HashMap<String, String>());

        assertEquals("请插卡或刷卡..", ui.await(9));
        Map<?, ?> info = (Map<?, ?>) ui.await(8);
        // `divNo` takes the first 16 characters of the 20-character card ksn.
        assertEquals("FFFF9876543210E0", info.get("divNo"));
        // `trackMsg` comes from `encTrack2`, not from the longer `encTracks`.
        assertEquals("A1B2C3D4E5F60718", info.get("trackMsg"));
        assertEquals("0102030405060708", info.get("Div_random"));
        assertEquals("622202******0001", info.get("cardNo"));
        assertEquals("37", info.get("track2Length"));
        // The MCR card result, with no chip data, gives "No" and the "track" read type.
        assertEquals("No", info.get("isICcard"));
        assertEquals("track", info.get("readCardType"));
        assertEquals("spos", info.get("diviDevice"));
    }

    @Test
    public void audioReaderGen2ReadsKsnThenChipCard() {
        CSwiper.Device.plugged = true;
        CSwiper.Device.ksn = "CS2KSN000123";
        // The reader is marked as plugged in before the manager is created, and type 2 gives the
        // "spos2" device name.
        PayManger m = reader(2);

        m.getSKN();
        assertEquals("CS2KSN000123", ui.await(104));

        CSwiper.Card card = new CSwiper.Card();
        card.ksn = "CS2KSN000123";
        card.encTracks = "0011223344556677";
        card.track2Length = 37;
        card.randomNumber = "99887766";
        card.maskedPAN = "622202******0001";
        card.expiryDate = "2512";
        card.cardSeriNo = new byte[]{0x01};
        card.ic55Data = new byte[]{(byte) 0x9F, 0x26, 0x02, (byte) 0xAB, (byte) 0xCD};
        CSwiper.Device.card = card;
        m.swiperCard(new HashMap<String, String>());

        assertEquals("请刷卡或者插卡..", ui.await(9));
        Map<?, ?> info = (Map<?, ?>) ui.await(8);
        assertEquals("CS2KSN000123", info.get("divNo"));
        assertEquals("0011223344556677", info.get("trackMsg"));
        // `seq` is the card serial byte 0x01 written as three decimal digits, "001".
        assertEquals("001", info.get("seq"));
        // `icMsg` is `ic55Data` written as uppercase hex, two characters per byte: 9F 26 02 AB CD
        // gives "9F2602ABCD".
        assertEquals("9F2602ABCD", info.get("icMsg"));
        assertEquals("Yes", info.get("isICcard"));
        assertEquals("ic", info.get("readCardType"));
        assertEquals("spos2", info.get("diviDevice"));
    }

    @Test
    public void wisePadM368ConnectsSignsInAndReadsCardWithPin() {
        WisePadController.Device.present = true;
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("csn", "3680000000000001FFFF");
        WisePadController.Device.deviceInfo = info;
        PayManger m = reader(16);
        // `getDeviceNames` is fixed by the reader type, so 16 gives "M368" before any device is
        // connected.
        assertEquals("M368", m.getDeviceNames());

        m.connectionDevice(btDevice("00:11:22:33:44:01", "M368-0001"), "");
        assertEquals("打开设备成功", ui.await(13));
        m.getSKN();
        // As with the first audio reader, only the first 16 characters of the 20-character csn are
        // reported.
        assertEquals("3680000000000001", ui.await(6));

        String pinKey = repeat("1", 48), macKey = repeat("2", 48), dataKey = repeat("3", 48);
        // The key string is three 48-character keys joined together, 144 characters in all. The
        // asserts on `lastCheckCard` show that the manager splits it back into the PIN, MAC and
        // data keys in that order.
        m.requestPosSignUp(0, 0, "", pinKey + macKey + dataKey, 30);
        // The sign-in event is only awaited, so that its delivery does not get mixed up with the
        // swipe's events.
        ui.await(104);

        Hashtable<String, String> card = new Hashtable<String, String>();
        card.put("PAN", "6222020000000001");
        card.put("ksn", "FFFF368000000001");
        card.put("encTracks", "E1E2E3E4");
        card.put("encTrack2", "E2E2");
        card.put("randomNumber", "5566");
        card.put("expiryDate", "2512");
        WisePadController.Device.cardResult = WisePadController.CheckCardResult.MCR;
        WisePadController.Device.cardData = card;
        WisePadController.Device.pinResult = WisePadController.PinEntryResult.ENTERED;
        Hashtable<String, String> pin = new Hashtable<String, String>();
        pin.put("epb", "0A1B2C3D4E5F6071");
        pin.put("randomNumber", "77665544");
        WisePadController.Device.pinData = pin;
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("money", "12.50");
        m.swiperCard(order);

        Map<?, ?> got = (Map<?, ?>) ui.await(8);
        // `lastCheckCard` records what the manager passed to the controller's card check: the
        // order's amount and the three keys from sign-in.
        assertEquals("12.50", WisePadController.Device.lastCheckCard.get("amount"));
        assertEquals(pinKey, WisePadController.Device.lastCheckCard.get("encPinKey"));
        assertEquals(macKey, WisePadController.Device.lastCheckCard.get("encMacKey"));
        assertEquals(dataKey, WisePadController.Device.lastCheckCard.get("encDataKey"));
        assertEquals("6222020000000001", got.get("cardNo"));
        assertEquals("FFFF368000000001", got.get("divNo"));
        assertEquals("E1E2E3E4", got.get("trackMsg"));
        assertEquals("E2E2", got.get("trackMsgTwo"));
        // With the PIN entered, `cardPwd` and `Parameter_Pin_Random` come from the PIN data, not
        // from the card data.
        assertEquals("0A1B2C3D4E5F6071", got.get("cardPwd"));
        assertEquals("77665544", got.get("Parameter_Pin_Random"));
        assertEquals("M368", got.get("diviDevice"));
    }

    @Test
    public void m7ConnectsReadsTerminalAndCardThenMac() {
        BLECommandController.Device.present = true;
        CommandReturn term = new CommandReturn();
        term.terminalNum = "M7T0001".getBytes();
        BLECommandController.Device.terminalInfo = term;
        CommandReturn card = new CommandReturn();
        card.CardType = 0;
        // The 38 hex characters of track 2 become 19 bytes, followed by 4 more bytes.
        // `trackLengths` gives track 2 a length of 19, so `trackMsg` is those 19 bytes in hex. The
        // trailing bytes 0A0B0C0D reappear inside `Div_random`.
        card.Return_PSAMTrack = unhex("6222020000000001D25122010000000000000F" + "0A0B0C0D");
        card.trackLengths = new int[]{0, 19, 0};
        card.Return_PSAMPIN = unhex("FFFFFFFFFFFFFFFFFFFFFFFF");
        card.Return_TerSerialNo = "M7T0001".getBytes();
        card.Return_ENCCardNo = "6222020000000001".getBytes();
        card.cardexpiryDate = "2512".getBytes();
        BLECommandController.Device.card = card;
        // The cast is needed for the M7-specific `setDeviceConnected` and `requestMacDataEnc`
        // calls below.
        ELVOTRO_M7_PayManager m = (ELVOTRO_M7_PayManager) reader(22);

        m.connectionDevice(btDevice("00:11:22:33:44:22", "M7-0022"), "");
        assertEquals("打开设备成功", ui.await(13));
        m.getSKN();
        assertEquals("M7T0001", ui.await(6));

        // Without this flag set, the swipe is not expected to proceed, so it stands in for the
        // connected broadcast handled by `PayMangerUtil`.
        m.setDeviceConnected(true); // as PayMangerUtil does on ACTION_ACL_CONNECTED
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("money", "1.00");
        order.put("md5", "order-md5");
        m.swiperCard(order);
        Map<?, ?> info = (Map<?, ?>) ui.await(8);
        assertEquals("6222020000000001", info.get("cardNo"));
        assertEquals("M7T0001", info.get("divNo"));
        assertEquals("6222020000000001D25122010000000000000F", info.get("trackMsgTwo"));
        assertEquals("6222020000000001D25122010000000000000F", info.get("trackMsg"));
        // The 12-byte `Return_PSAMPIN` is cut to its first 8 bytes, which gives 16 hex characters.
        assertEquals("FFFFFFFFFFFFFFFF", info.get("cardPwd"));
        assertEquals("FF0A0B0C0D313233", info.get("Div_random"));
        assertEquals("track", info.get("readCardType"));
        assertEquals("M7", info.get("diviDevice"));

        CommandReturn mac = new CommandReturn();
        mac.Return_PSAMMAC = unhex("A1B2C3D4E5F60718");
        BLECommandController.Device.mac = mac;
        // The MAC result arrives as a new event under the same code as the card data. It carries
        // `transMac`, the first 4 bytes of `Return_PSAMMAC` in hex.
        m.requestMacDataEnc("0102030405060708", "MACDATA", 10);
        Map<?, ?> withMac = (Map<?, ?>) ui.await(8);
        assertEquals("A1B2C3D4", withMac.get("transMac"));
        // The controller receives the MD5 of the MAC data as bytes in slot 1 and the hex key as
        // bytes in slot 0.
        assertArrayEquals(unhex(Md5.encode("MACDATA")), BLECommandController.Device.lastMacInput[1]);
        assertArrayEquals(unhex("0102030405060708"), BLECommandController.Device.lastMacInput[0]);
    }

    @Test
    public void saiFuP84SignsInAndReadsChipCardWithPinAndYinshengMac() {
        CDCSwiperController.Device.present = true;
        CDCSwiperController.Device.keysAccepted = true;
        Map<String, String> dev = new HashMap<String, String>();
        dev.put("KSN", "P84KSN0001");
        CDCSwiperController.Device.deviceInfo = dev;
        PayManger m = reader(17);
        assertEquals("P84", m.getDeviceNames());

        m.connectionDevice(btDevice("00:11:22:33:44:17", "P84-0017"), "");
        assertEquals("打开设备成功", ui.await(13));
        m.getSKN();
        assertEquals("P84KSN0001", ui.await(6));

        // Three 40-character keys are used here, not the 48 of the M368.
        String pinKey = repeat("1", 40), macKey = repeat("2", 40), trackKey = repeat("3", 40);
        m.requestPosSignUp(0, 0, "", pinKey + macKey + trackKey, 30);
        ui.await(104);
        // The MAC key reaches the reader as an empty string, while the PIN and track keys are
        // passed as sent.
        assertArrayEquals(new String[]{pinKey, "", trackKey}, CDCSwiperController.Device.lastKeys);
        // `channelType` records the mode the manager set on the controller during sign-in.
        assertEquals(1, CDCSwiperController.Device.channelType);

        Map<String, String> card = new HashMap<String, String>();
        card.put("ICCARDFLAG", "02");
        card.put("CARDNUMBER", "6222020000000001");
        card.put("KSN", "P84KSN0001");
        card.put("TRACK2", "6222020000000001D2512");
        card.put("EXPIRED", "251231");
        card.put("CRDSQN", "01");
        card.put("ICDATA", "9F2602ABCD");
        card.put("RANDOM", "1111");
        card.put("TDkKEY", "2222");
        card.put("TERMINALSN", "SN000017");
        CDCSwiperController.Device.card = card;
        CDCSwiperController.Device.pinBlock = "0A1B2C3D4E5F6071";
        CDCSwiperController.Device.tradeNo = "000123";
        CDCSwiperController.Device.mac = "MAC12345";
        // The connected flag is set by hand for the same reason as for the M7.
        m.setDeviceConnected(true); // as PayMangerUtil does on ACTION_ACL_CONNECTED
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("money", "12.34");
        order.put("device_type", "YS");
        order.put("YSmerchantNo", "M123");
        m.swiperCard(order);

        Map<?, ?> info = (Map<?, ?>) ui.await(8);
        assertEquals("6222020000000001", info.get("cardNo"));
        // `expiryDate` keeps the first four characters of the six-character EXPIRED value,
        // "251231" → "2512".
        assertEquals("2512", info.get("expiryDate"));
        assertEquals("001", info.get("seq"));
        // `Div_random` comes from TDkKEY, not from RANDOM.
        assertEquals("2222", info.get("Div_random"));
        assertEquals("0A1B2C3D4E5F6071", info.get("cardPwd"));
        // The "YS" `device_type` in the order is what adds the `ysSerialNo` and `ysMac` fields,
        // taken from the controller's trade number and MAC.
        assertEquals("000123", info.get("ysSerialNo"));
        assertEquals("MAC12345", info.get("ysMac"));
        assertEquals("ic", info.get("readCardType"));
        assertEquals("P84", info.get("diviDevice"));
        // MAC data: card, amount in fen (12 digits), serial, sequence, track 2, SN, merchant, PIN, field 55
        assertEquals(asciiHex("6222020000000001 000000001234 000123 001 6222020000000001D2512 SN000017 M123 "
                + "0A1B2C3D4E5F6071 9F2602ABCD"), CDCSwiperController.Device.lastMacData);
    }

    @Test
    public void linkEventsReachTheListenerAndTheReaderState() {
        PayManger m = reader(6);
        // Link events only reach the listener after it has been registered with the util. The
        // listener is unregistered at the end.
        util.registerListener(ui);

        // The broadcast carries no device. The event under code 207 and the connected flag both
        // follow from the action alone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        ui.await(207);
        assertEquals(true, m.isDeviceConnected());

        // A headset-plug Intent with state 0 means unplugged. It yields the event under code 208
        // and clears the connected flag.
        Intent unplug = new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0);
        RuntimeEnvironment.getApplication().sendBroadcast(unplug);
        shadowOf(Looper.getMainLooper()).idle();
        ui.await(208);
        assertEquals(false, m.isDeviceConnected());
        util.unregisterListener(ui);
    }

    /**
     * This returns `s` repeated `n` times, or an empty string when `n` is 0 or less.
     */
    static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    static String asciiHex(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // Each character is formatted by its code as at least two uppercase hex digits. A
            // space becomes "20".
            sb.append(String.format("%02X", (int) c));
        }
        return sb.toString();
    }

    static byte[] unhex(String s) {
        // Two hex characters make each byte, so an odd trailing character is ignored. A non-hex
        // pair throws NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
