package app.device.transfer;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.SystemClock;

import app.ccid.CardProtocols;

/**
 * CCID exchange over the bulk endpoints of interface 0 of a USB reader. Frames are those of the
 * Bluetooth channel: a 10-byte header, then the data. Wait frames (0x80 with 0x80 at byte 7) keep
 * the exchange alive; a stop frame (0x81) is returned whole.
 */
public class UsbTransfer {
    /**
     * Time of the last frame received; 0 before the first.
     */
    public static long lastTime = 0;

    /**
     * Looks only at interface 0 and returns the first endpoint with the given type and direction,
     * or null.
     */
    public static UsbEndpoint endpoint(UsbDevice device, int type, int direction) {
        UsbInterface intf = device.getInterface(0);
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == type && ep.getDirection() == direction) {
                return ep;
            }
        }
        return null;
    }

    /**
     * Reads the interrupt endpoint: -1 no connection, 0 nothing, 1 data waiting, 2 a card slot
     * change (0x50) reported by the reader.
     */
    public static int poll(int timeout, UsbDevice device, UsbDeviceConnection connection) {
        if (connection == null) {
            return -1;
        }
        UsbEndpoint ep = endpoint(device, UsbConstants.USB_ENDPOINT_XFER_INT, UsbConstants.USB_DIR_IN);
        if (ep == null) {
            return -1;
        }
        byte[] buf = new byte[ep.getMaxPacketSize()];
        // A timeout and a transfer error both give 0 here, not -1.
        int len = connection.bulkTransfer(ep, buf, buf.length, timeout);
        if (len <= 0) {
            return 0;
        }
        // Only the first byte is checked. 0x50 is a slot change, and anything else means data
        // waiting.
        return buf[0] == 0x50 ? 2 : 1;
    }

    /**
     * Sends in (or, with cancel, the abort header) and returns the length of the reply data in
     * out, or a negative code: -1 no connection, -2 send failed, -3 timeout.
     */
    public static int transfer(byte[] in, int len, byte[] out, long timeout, UsbDevice device,
                               UsbDeviceConnection connection, boolean cancel, boolean keep) {
        if (connection == null) {
            return -1;
        }
        UsbEndpoint epOut = endpoint(device, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_OUT);
        if (epOut == null) {
            return -1;
        }
        // Claims the interface with force, taking it from any kernel driver, before every send.
        connection.claimInterface(device.getInterface(0), true);
        // With cancel set, in and len are ignored and only the header from CardProtocols goes out.
        byte[] frame = cancel ? CardProtocols.frameHeader : CardProtocols.buildFrame(in, len);
        if (connection.bulkTransfer(epOut, frame, frame.length, (int) timeout) < 0) {
            return -2;
        }
        return read(out, timeout, device, connection);
    }

    public static int read(byte[] out, long timeout, UsbDevice device, UsbDeviceConnection connection) {
        if (connection == null) {
            return -1;
        }
        UsbEndpoint epIn = endpoint(device, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_IN);
        if (epIn == null) {
            return -1;
        }
        // Room for the 10-byte header plus up to 2048 data bytes.
        byte[] buf = new byte[2048 + 10];
        long start = SystemClock.elapsedRealtime();
        // The deadline restarts at each wait frame, so the total wait can exceed timeout.
        while (SystemClock.elapsedRealtime() - start <= timeout) {
            int n = connection.bulkTransfer(epIn, buf, buf.length, (int) timeout);
            // A read shorter than a header, including a negative timeout result, is dropped, and
            // the loop reads again until time runs out.
            if (n < 10) {
                continue;
            }
            lastTime = SystemClock.elapsedRealtime();
            if (buf[0] == (byte) 0x80 && buf[7] == (byte) 0x80) {
                start = lastTime; // 等待帧
                continue;
            }
            if (buf[0] == (byte) 0x81) {
                // The stop frame comes back as its 10 header bytes, so out must hold at least 10.
                System.arraycopy(buf, 0, out, 0, 10);
                return 10;
            }
            // For example, 14 bytes received gives 4 data bytes copied from offset 10. The
            // caller's out must fit n - 10.
            int dataLen = n - 10;
            System.arraycopy(buf, 10, out, 0, dataLen);
            return dataLen;
        }
        return -3;
    }
}
