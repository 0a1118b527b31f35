/*
 * Holds the parsed result of a freeze-event status query as a pair of mutable beans with plain
 * getters and setters and no logic of its own. Nothing is validated or derived: each getter
 * returns exactly what its setter stored, and the header and body stay null until they are set.
 */
package com.albeza.albeza_shop.bean;

import java.io.Serializable;

/**
 * Response of the freeze-event status query, split into a header carrying the outcome and a body
 * carrying the event details. Serializable so it can travel in an Intent or Bundle; the nested
 * beans implement Serializable as well, so a filled instance can be serialized.
 */
public class FreezeEventStatusInfo implements Serializable {

    /**
     * Null until setHeader is called, so getHeader can return null instead of an empty bean, and a
     * reader must check it before calling isSucceed on it.
     */
    private HeaderBean header;
    /**
     * Null until setBody is called. A body can be present or absent whatever the header's success
     * flag says, because nothing here links the two.
     */
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Outcome part of the response. It keeps two separate error strings, errMsg and error, that
     * are stored independently. Neither one is filled from the other, so a reader has to check
     * both.
     */
    public static class HeaderBean implements Serializable {

        /**
         * Primitive boolean that defaults to false, so a header whose flag was never set reads as
         * a failed request.
         */
        private boolean succeed;
        private String errMsg;
        private String error;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * Event details, all kept as raw strings. The times, status, type and result are not parsed
     * into dates, enums or numbers here, so any comparison or formatting has to happen in the
     * caller.
     */
    public static class BodyBean implements Serializable {

        private String identificationMsg;
        /**
         * The photo path and the photo name are separate fields, and this class never joins them
         * into one value.
         */
        private String facePhotoPath;
        private String platform;
        private String templateContent;
        private String platformOperateTime;
        private String platformExamineMsg;
        private String platformResult;
        private String facePhotoName;
        private String freezeStatus;
        private String merOperateTime;
        private String freezeType;

        public String getIdentificationMsg() {
            return identificationMsg;
        }

        public void setIdentificationMsg(String identificationMsg) {
            this.identificationMsg = identificationMsg;
        }

        public String getFacePhotoPath() {
            return facePhotoPath;
        }

        public void setFacePhotoPath(String facePhotoPath) {
            this.facePhotoPath = facePhotoPath;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getTemplateContent() {
            return templateContent;
        }

        public void setTemplateContent(String templateContent) {
            this.templateContent = templateContent;
        }

        public String getPlatformOperateTime() {
            return platformOperateTime;
        }

        public void setPlatformOperateTime(String platformOperateTime) {
            this.platformOperateTime = platformOperateTime;
        }

        public String getPlatformExamineMsg() {
            return platformExamineMsg;
        }

        public void setPlatformExamineMsg(String platformExamineMsg) {
            this.platformExamineMsg = platformExamineMsg;
        }

        public String getPlatformResult() {
            return platformResult;
        }

        public void setPlatformResult(String platformResult) {
            this.platformResult = platformResult;
        }

        public String getFacePhotoName() {
            return facePhotoName;
        }

        public void setFacePhotoName(String facePhotoName) {
            this.facePhotoName = facePhotoName;
        }

        public String getFreezeStatus() {
            return freezeStatus;
        }

        public void setFreezeStatus(String freezeStatus) {
            this.freezeStatus = freezeStatus;
        }

        public String getMerOperateTime() {
            return merOperateTime;
        }

        public void setMerOperateTime(String merOperateTime) {
            this.merOperateTime = merOperateTime;
        }

        public String getFreezeType() {
            return freezeType;
        }

        public void setFreezeType(String freezeType) {
            this.freezeType = freezeType;
        }
    }
}
