/*
 * Stand-in for the link events of the XGD (dorvovan) mPOS SDK jar (org.scf4a), posted on the
 * greenrobot EventBus between the api layer and the Bluetooth/USB link.
 */
package org.scf4a;

import android.bluetooth.BluetoothDevice;

public class Event {

    public enum ConnectType {SPP, BLE, USB}

    public enum ConnectMachine {K100, K100S, K200, N1C, OTHER}

    /** The link is up. */
    public static class BTConnected {
    }

    /** The link is down. */
    public static class Disconnected {
    }

    public static class StartScanner {
    }

    public static class StopScanner {
    }

    public static class UsbConnect {
    }

    public static class UsbDisConnect {
    }

    public static class ScanFailed {
        private final int errorCode;

        public ScanFailed(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static class BackScanResult {
        private final BluetoothDevice device;

        public BackScanResult(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    public static class Connect {
        private final String mac;
        private final ConnectType type;
        private final boolean secure;
        private final boolean retry;

        public Connect(String mac, ConnectType type, boolean secure, boolean retry) {
            this.mac = mac;
            this.type = type;
            this.secure = secure;
            this.retry = retry;
        }

        public String getMac() {
            return mac;
        }

        public ConnectType getType() {
            return type;
        }
    }

    public static class DisConnect {
        private final ConnectType type;

        public DisConnect(ConnectType type) {
            this.type = type;
        }

        public ConnectType getType() {
            return type;
        }
    }
}
