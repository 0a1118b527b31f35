// Stand-in for the WelvaRex liveness SDK's output-type enum (vendor, not served by any registry);
// the values are what the app keeps in its preferences ("singleImg" is its default).
package com.welvarex.ui.enums;

public enum LFLivenessOutputType {
    SINGLE_IMAGE("singleImg"), MULTI_IMAGE("multiImg");

    private final String value;

    LFLivenessOutputType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
