/*
 * Holds the data part of an ID card reply. Plain fields record the image id, side, type and retry
 * hints, and LFIDCard and LFIDCardValidity objects carry the card content and validity. Every
 * field except faceImage has a getter and setter.
 */
package cn.welvarex.ocr.idcard.network;

/**
 * 身份证接口返回的 data 部分（见 LFIDCardParser 的注释）
 */
public class LFIDCardData {
    private String imageId;
    /**
     * A string here, unlike the int side in LFIDCard; this class does no conversion between them.
     */
    private String side;
    private String type;
    /**
     * retry and retryInterval are only stored; acting on them is left to the caller.
     */
    private boolean retry;
    private int retryInterval;
    private LFIDCard info;
    private LFIDCardValidity validity;
    /**
     * Base64 face crop; the parser reads none from the reply, so it stays null.
     */
    private String faceImage;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public LFIDCard getInfo() {
        return info;
    }

    public void setInfo(LFIDCard info) {
        this.info = info;
    }

    public LFIDCardValidity getValidity() {
        return validity;
    }

    public void setValidity(LFIDCardValidity validity) {
        this.validity = validity;
    }

    public String getFaceImage() {
        return faceImage;
    }
}
