// Stand-in for com.zaldalia.p27.lib.bluetooth3.ConnectDevice of the P27 reader SDK (classic
// Bluetooth link; vendor jar, not served): an RFCOMM serial-port socket that sends one "LK"
// command frame and reads back one answer frame (or the bare 2-byte "07" timeout answer).
package com.zaldalia.p27.lib.bluetooth3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ConnectDevice {

    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private DcBleDevice connDevice;

    public void connectDevice(String address, Context context, long timeout) {
        disconnectDevice();
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            BluetoothSocket s = device.createInsecureRfcommSocketToServiceRecord(SPP);
            s.connect();
            socket = s;
            connDevice = new DcBleDevice(device.getName(), address, SPP.toString());
        } catch (Exception e) {
            socket = null;
            connDevice = null;
        }
    }

    public boolean isDeviceConnected() {
        return socket != null;
    }

    public DcBleDevice getConnDevice() {
        return connDevice;
    }

    public boolean disconnectDevice() {
        if (socket == null) {
            return true;
        }
        try {
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            socket = null;
            connDevice = null;
        }
    }

    /**
     * Sends the frame and returns the answer frame, or null when the link fails.
     */
    public byte[] sendData(byte[] data, int timeout) {
        if (socket == null || data == null) {
            return null;
        }
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return null;
            }
            if (b0 == '0' && b1 == '7') {
                return new byte[]{'0', '7'};
            }
            int lenH = in.read();
            int lenL = in.read();
            if (lenH < 0 || lenL < 0) {
                return null;
            }
            int n = (lenH << 8) + lenL + 2;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(b0);
            frame.write(b1);
            frame.write(lenH);
            frame.write(lenL);
            for (int i = 0; i < n; i++) {
                int b = in.read();
                if (b < 0) {
                    return null;
                }
                frame.write(b);
            }
            return frame.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
