// Stand-in for com.zaldalia.p27.lib.bluetooth4.DcBle of the P27 reader SDK (vendor jar, not
// served): one BLE event (action code, status, message and its object).
package com.zaldalia.p27.lib.bluetooth4;

public class DcBle {

    private final int action;
    private final int status;
    private final String msg;
    private final Object biz;

    public DcBle(int action, int status, String msg, Object biz) {
        this.action = action;
        this.status = status;
        this.msg = msg;
        this.biz = biz;
    }

    public int getAction() {
        return action;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Object getBiz() {
        return biz;
    }
}
