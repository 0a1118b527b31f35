// Stand-in for the WelvaRex liveness SDK's complexity enum (vendor, not served by any registry); the
// names are the values the app keeps in its preferences.
package com.welvarex.ui.enums;

public enum LFLivenessComplexity {
    EASY("easy"), NORMAL("normal"), HARD("hard"), HELL("hell");

    private final String motion;

    LFLivenessComplexity(String motion) {
        this.motion = motion;
    }

    public String getMotion() {
        return motion;
    }
}
