package bean;

import java.io.Serializable;

/**
 * Failure answer of the card-payment SDK: code and msg.
 */
public class FailedInfo implements Serializable {
    /**
     * Without setters, these fields are only set by reflection.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
