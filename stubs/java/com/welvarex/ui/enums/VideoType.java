// Stand-in for the WelvaRex liveness SDK's video enum (vendor, not served by any registry): no video,
// made on the phone (LOW) or on the server (HIGH).
package com.welvarex.ui.enums;

public enum VideoType {
    NO, LOW, HIGH
}
