package bean;

import java.io.Serializable;

/**
 * Answer of the card-payment SDK's device query: code and msg with the device in data.
 */
public class DevKsnInfo implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Without setters, these fields can only be filled by reflection, such as a JSON parser.
     */
    public static class DataBean implements Serializable {
        private String deviceSN;
        private String pid;

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getPid() {
            return pid;
        }
    }
}
