/*
 * Checks the CCID framing used by CardProtocols and CcidCodec. One test builds a command frame
 * around an APDU. One reads the length out of a response header. Two take frames from the static
 * BluetoothChannel.ccidQueue, which each of those tests clears first because the queue outlives a
 * single test.
 */
package app.ccid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bluetooth2.BluetoothChannel;

/**
 * The CCID framing that the Bluetooth channel puts around each APDU and reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CcidFramingTest {

    @Test
    public void commandFrameHasTenByteHeaderWithLittleEndianLength() {
        byte[] apdu = new byte[300];
        apdu[0] = (byte) 0xF0;
        byte[] frame = CardProtocols.buildFrame(apdu, 300);
        // The frame is a 10-byte header followed by the APDU unchanged, so 300 + 10 = 310.
        assertEquals(310, frame.length);
        // 300 is 0x012C, stored low byte first in header bytes 1 to 4 as 2C 01 00 00.
        assertArrayEquals(new byte[]{0x6F, 0x2C, 0x01, 0, 0, 0x10, 0, 0, 0, 0}, java.util.Arrays.copyOf(frame, 10));
        assertEquals((byte) 0xF0, frame[10]);
    }

    @Test
    public void responseLengthIsUnsignedLittleEndianAndNeedsAn80Head() {
        // 0x80 head, then length bytes 10 01 read low byte first: 0x0110 = 272.
        assertEquals(272, CcidCodec.parseLength(0, null, new byte[]{(byte) 0x80, 0x10, 0x01, 0, 0}));
        // If the bytes were read as signed, 0xFF would sign-extend and corrupt the result; the
        // expected 0x80FF shows each byte is taken unsigned.
        assertEquals(0x80FF, CcidCodec.parseLength(0, null, new byte[]{(byte) 0x80, (byte) 0xFF, (byte) 0x80, 0, 0}));
        // Any head other than 0x80 gives -1, even when the length bytes are valid.
        assertEquals(-1, CcidCodec.parseLength(0, null, new byte[]{(byte) 0x81, 0x10, 0, 0, 0}));
        // A response shorter than the five bytes used above also gives -1.
        assertEquals(-1, CcidCodec.parseLength(0, null, new byte[]{(byte) 0x80, 0x10}));
    }

    @Test
    public void readFrameTakesOneQueuedFrameAndRejectsOneTooLarge() {
        BluetoothChannel.ccidQueue.clear();
        BluetoothChannel.ccidQueue.add(new byte[]{0x06, 0x01, 0x12, (byte) 0x90, 0x00});
        BluetoothChannel.ccidQueue.add(new byte[]{1, 2, 3});
        byte[] buf = new byte[8];
        assertEquals(5, CardProtocols.readFrame(buf));
        assertEquals((byte) 0x90, buf[3]);
        // A two-byte buffer cannot hold the queued three-byte frame, so -3 is returned.
        assertEquals(-3, CardProtocols.readFrame(new byte[2]));
        // An 8-byte buffer now also gets -3, so the rejected frame is not served again.
        assertEquals(-3, CardProtocols.readFrame(buf));
    }

    @Test
    public void readFrameSkipsACardOnMarkerAndKeepsTheFrameAfterIt() {
        BluetoothChannel.ccidQueue.clear();
        // This two-byte 50 02 frame is skipped, and the frame queued after it is returned by the
        // same call.
        BluetoothChannel.ccidQueue.add(new byte[]{0x50, 0x02});
        BluetoothChannel.ccidQueue.add(new byte[]{0x06, 0x01, 0x12, (byte) 0x90, 0x00});
        byte[] buf = new byte[8];
        assertEquals(5, CardProtocols.readFrame(buf));
        assertEquals((byte) 0x90, buf[3]);
    }
}
