package com.dalvonor.smartpos.sdk.core.base.model;

/**
 * Outcome of ValidatableMsg.validate(): valid, or the message naming the field at fault.
 */
public class ValidationResult {
    private final boolean valid;
    private final String message;

    public ValidationResult(boolean valid) {
        this(valid, "");
    }

    public ValidationResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public static String missingField(String field) {
        return "缺少必填参数:" + field;
    }

    public static String invalidField(String field) {
        return "参数格式错误:" + field;
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
