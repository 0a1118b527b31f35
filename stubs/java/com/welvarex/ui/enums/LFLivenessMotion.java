// Stand-in for the WelvaRex liveness SDK's motion enum (vendor, not served by any registry).
package com.welvarex.ui.enums;

public enum LFLivenessMotion {
    BLINK, NOD_HEAD, OPEN_MOUTH, SHAKE_HEAD
}
