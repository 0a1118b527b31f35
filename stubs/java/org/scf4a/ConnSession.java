/*
 * Stand-in for the session state of the XGD (dorvovan) mPOS SDK jar (org.scf4a): what the
 * connected terminal reported and whether the link is up.
 */
package org.scf4a;

public class ConnSession {

    private static ConnSession instance;

    private boolean connected;
    private Event.ConnectMachine connectMachine;
    private String machineCode;
    private int bluetoothType;
    private int pbocType;
    private int firmwareDownType;
    private int firmwareDownSize;

    public static synchronized ConnSession getInstance() {
        if (instance == null) {
            instance = new ConnSession();
        }
        return instance;
    }

    /** Forgets the session. */
    public void uninit() {
        synchronized (ConnSession.class) {
            instance = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public Event.ConnectMachine getConnectMachine() {
        return connectMachine;
    }

    public void setConnectMachine(Event.ConnectMachine connectMachine) {
        this.connectMachine = connectMachine;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public void setBluetoothType(int bluetoothType) {
        this.bluetoothType = bluetoothType;
    }

    public void setPbocType(int pbocType) {
        this.pbocType = pbocType;
    }

    public int getFirmwareDownType() {
        return firmwareDownType;
    }

    public void setFirmwareDownType(int firmwareDownType) {
        this.firmwareDownType = firmwareDownType;
    }

    public int getFirmwareDownSize() {
        return firmwareDownSize;
    }

    public void setFirmwareDownSize(int firmwareDownSize) {
        this.firmwareDownSize = firmwareDownSize;
    }
}
