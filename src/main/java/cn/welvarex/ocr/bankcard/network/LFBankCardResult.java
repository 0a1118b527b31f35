/*
 * Pairs the bank-card reply's request id, status and image id with the recognized card. It is a
 * plain holder without logic, and each field is null until set.
 */
package cn.welvarex.ocr.bankcard.network;

/**
 * 银行卡接口返回：请求信息和识别出的银行卡（无 "result" 时为 null）
 */
public class LFBankCardResult {
    private String requestId;
    /**
     * Kept as raw text; nothing in this class compares it.
     */
    private String status;
    private String imageId;
    private LFBankCard bankCard;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public LFBankCard getBankCard() {
        return bankCard;
    }

    public void setBankCard(LFBankCard bankCard) {
        this.bankCard = bankCard;
    }
}
